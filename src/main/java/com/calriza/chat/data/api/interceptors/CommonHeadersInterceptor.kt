/*
 * Copies the device's current default locale, as a BCP 47 tag, into each outgoing request before
 * passing it down the chain.
 */
package com.calriza.chat.data.api.interceptors

import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the device's language with every request, as the Accept-Language header.
 */
class CommonHeadersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // The locale is read again on every call, and header() replaces any Accept-Language value
        // already set.
        val newRequest =
            chain.request()
                .newBuilder()
                .header("Accept-Language", Locale.getDefault().toLanguageTag())
                .build()
        return chain.proceed(newRequest)
    }
}

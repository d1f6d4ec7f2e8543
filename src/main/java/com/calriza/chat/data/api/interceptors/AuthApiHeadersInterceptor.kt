/*
 * Appends an INTERCONN-KEY header to each outgoing request and passes it down the chain. Because
 * it uses add, a request that already carries that header ends up with two values.
 */
package com.calriza.chat.data.api.interceptors

import okhttp3.Interceptor
import okhttp3.Response

class AuthApiHeadersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val cmsChatApiInterconnectHeaders =
            chain.request()
                .headers
                .newBuilder()
                .add(
                    "INTERCONN-KEY",
                    "YOUR_INTERCONN_KEY",
                )
        val newRequest =
            chain.request()
                .newBuilder()
                .headers(cmsChatApiInterconnectHeaders.build())
                .build()
        return chain.proceed(newRequest)
    }
}

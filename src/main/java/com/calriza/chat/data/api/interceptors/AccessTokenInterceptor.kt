/*
 * Adds the stored access token to each request as a Bearer Authorization header. Because it uses
 * set, any existing Authorization value is replaced. With no token, or an empty one, the request
 * goes out unchanged.
 */
package com.calriza.chat.data.api.interceptors

import com.calriza.chat.utils.PreferencesUtils
import okhttp3.Interceptor
import okhttp3.Response

class AccessTokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val accessToken = PreferencesUtils.accessToken
        if (accessToken.isNullOrEmpty()) return chain.proceed(chain.request())

        val newHeaders =
            chain.request()
                .headers
                .newBuilder()
                .set("Authorization", "Bearer $accessToken")
        val newRequest =
            chain.request()
                .newBuilder()
                .headers(newHeaders.build())
                .build()
        return chain.proceed(newRequest)
    }
}

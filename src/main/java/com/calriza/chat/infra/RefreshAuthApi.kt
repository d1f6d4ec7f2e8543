/*
 * Retrofit declaration that posts a refresh token to the relative path "refresh" and returns the
 * raw Response with the new pair.
 */
package com.calriza.chat.infra

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface RefreshAuthApi {
    data class RefreshBody(
        val refresh: String
    )
    data class RefreshResponse(
        val access: String,
        val refresh: String
    )
    @POST("refresh")
    suspend fun refresh(@Body data: RefreshBody): Response<RefreshResponse>
}

/*
 * Retrofit call that returns a Sendbird access token and user ID for chat login.
 */
package com.calriza.chat.infra

import retrofit2.http.GET

interface ChatApi {
    @GET("web/chat/chat/login")
    suspend fun chatLogin(): ChatLoginResponse

    data class ChatLoginResponse(
        val access_token: String,
        val sendbird_user_id: String,
    )
}

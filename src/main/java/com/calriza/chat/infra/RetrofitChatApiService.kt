/*
 * Adapts a Retrofit ChatApi proxy, built only through make, to ChatApiService.
 */
package com.calriza.chat.infra

import com.calriza.chat.login.services.ChatApiService
import com.calriza.chat.login.services.ChatLoginResponse
import retrofit2.Retrofit

class RetrofitChatApiService private constructor(
    private val apiService: ChatApi
) : ChatApiService {

    companion object {
        fun make(retrofit: Retrofit): RetrofitChatApiService {
            val apiService: ChatApi = retrofit.create(ChatApi::class.java)
            return RetrofitChatApiService(apiService)
        }
    }

    override suspend fun chatLogin(): ChatLoginResponse {
        val response = apiService.chatLogin()
        // Only the access token and sendbird user id are taken from the reply, and neither is
        // checked here.
        return ChatLoginResponse(response.access_token, response.sendbird_user_id)
    }
}

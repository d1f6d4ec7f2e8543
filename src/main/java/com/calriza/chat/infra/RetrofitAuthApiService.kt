/*
 * Adapts a Retrofit AuthApi proxy, built only through make, to AuthApiService by mapping domain
 * requests to API bodies and API replies back to domain responses. Both sign-in paths need a user
 * id in the reply, but only the email path turns its failures into InvalidCredentials.
 */
package com.calriza.chat.infra

import com.calriza.chat.login.services.AuthApiService
import com.calriza.chat.login.services.AuthEmailPasswordRequest
import com.calriza.chat.login.services.AuthEmailPasswordResponse
import com.calriza.chat.login.services.AuthSocialRequest
import com.calriza.chat.login.services.AuthSocialResponse
import retrofit2.Retrofit

class RetrofitAuthApiService private constructor(
    private val apiService: AuthApi
) : AuthApiService {

    companion object {
        fun make(retrofit: Retrofit): RetrofitAuthApiService {
            val apiService: AuthApi = retrofit.create(AuthApi::class.java)
            return RetrofitAuthApiService(apiService)
        }
    }

    override suspend fun authSocial(request: AuthSocialRequest): AuthSocialResponse {
        val requestBody = AuthApi.AuthSocialBody(
            request.network,
            request.network_app_id,
            request.network_account_id,
            request.access_token,
            request.email
        )
        val response = apiService.authSocial(requestBody)
        // A missing user id surfaces here as IllegalStateException, not as InvalidCredentials.
        val userId = response.user?.id ?: throw IllegalStateException("User id is missing")
        return AuthSocialResponse(userId, response.access, response.refresh)
    }

    @Throws(AuthApiService.InvalidCredentials::class)
    override suspend fun authEmailPassword(request: AuthEmailPasswordRequest): AuthEmailPasswordResponse {
        val requestBody = AuthApi.AuthUserTokenBody(
            request.email,
            request.password
        )
        val response = apiService.authUserToken(requestBody)

        // Status 400 is read as a wrong email or password. It is checked first because Retrofit
        // leaves body null on unsuccessful responses.
        if (response.code() == 400) {
            throw AuthApiService.InvalidCredentials()
        }

        // Any other non-success status lands here with a null body.
        val body = response.body() ?: throw IllegalStateException("Incorrect response $response")

        // Any failure inside this block, including a missing user id, becomes InvalidCredentials.
        try {
            val userId = body.user?.id ?: throw IllegalStateException("User id is missing")
            return AuthEmailPasswordResponse(userId, body.access, body.refresh)
        } catch (e: Exception) {
            throw AuthApiService.InvalidCredentials()
        }
    }
}

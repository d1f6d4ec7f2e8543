/*
 * Signs in with email and password. It builds a request, sends it through AuthApiService, turns
 * the reply into an AccessToken and saves that in TokensStorage. The service's InvalidCredentials
 * is rethrown as the use case's InvalidCredentials, and any other error passes through unchanged.
 */
package com.calriza.chat.login

import com.calriza.chat.login.services.AuthApiService
import com.calriza.chat.login.services.AuthEmailPasswordRequest
import com.calriza.chat.login.services.AuthEmailPasswordResponse
import com.calriza.chat.login.services.TokensStorage
import com.calriza.chat.login.signinwithemail.AuthenticateWithEmailUseCase

class AuthenticateWithEmailInteractor(
    private val authApiService: AuthApiService,
    private val tokensStorage: TokensStorage
) : AuthenticateWithEmailUseCase {

    @Throws(AuthenticateWithEmailUseCase.InvalidCredentials::class)
    override suspend fun execute(email: String, password: String) {
        try {
            val request = makeAuthEmailPasswordRequest(email, password)
            val response = authApiService.authEmailPassword(request)
            val token = makeToken(response)
            // Save runs only after a complete reply, so a failed sign-in leaves the stored tokens
            // as they were.
            tokensStorage.save(token)
        } catch (e: AuthApiService.InvalidCredentials) {
            throw AuthenticateWithEmailUseCase.InvalidCredentials()
        }
    }

    private fun makeAuthEmailPasswordRequest(email: String, password: String): AuthEmailPasswordRequest {
        return AuthEmailPasswordRequest(email, password)
    }

    private fun makeToken(response: AuthEmailPasswordResponse): AccessToken {
        return AccessToken(response.userId, response.access, response.refresh)
    }
}

/*
 * The login API: email/password login may throw InvalidCredentials, while social login takes an
 * Int network code.
 */
package com.calriza.chat.login.services

interface AuthApiService {

    class InvalidCredentials : Exception()

    @Throws(InvalidCredentials::class)
    suspend fun authEmailPassword(request: AuthEmailPasswordRequest): AuthEmailPasswordResponse

    suspend fun authSocial(request: AuthSocialRequest): AuthSocialResponse

    companion object {
        /**
         * An Int value, matching the type of AuthSocialRequest.network.
         */
        const val GOOGLE_NETWORK = 1
    }
}

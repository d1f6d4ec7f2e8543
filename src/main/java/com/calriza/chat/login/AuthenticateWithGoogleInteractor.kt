/*
 * Signs in with Google. It takes the account from GoogleSignInService and sends its id, idToken
 * and email, with the Google network code and app id, to AuthApiService. It then saves the
 * returned tokens as an AccessToken. The steps run in order and nothing is caught, so any failure
 * stops the flow before saving.
 */
package com.calriza.chat.login

import com.calriza.chat.login.services.AuthApiService
import com.calriza.chat.login.services.AuthSocialRequest
import com.calriza.chat.login.services.AuthSocialResponse
import com.calriza.chat.login.services.GoogleSignInAccountDto
import com.calriza.chat.login.services.GoogleSignInService
import com.calriza.chat.login.services.TokensStorage
import com.calriza.chat.login.signinwithsocial.AuthenticateWithGoogleUseCase

class AuthenticateWithGoogleInteractor(
    private val googleAppId: String,
    private val authApiService: AuthApiService,
    private val googleSignInService: GoogleSignInService,
    private val tokensStorage: TokensStorage
) : AuthenticateWithGoogleUseCase {

    override suspend fun execute() {
        val dto = googleSignInService.signIn()
        val request = makeAuthSocialRequest(dto)
        val response = authApiService.authSocial(request)
        val token = makeToken(response)
        tokensStorage.save(token)
    }

    /**
     * The account's idToken is sent in the access_token field.
     */
    private fun makeAuthSocialRequest(dto: GoogleSignInAccountDto): AuthSocialRequest {
        return AuthSocialRequest(
            // social network code used for Google sign-in
            network = AuthApiService.GOOGLE_NETWORK,
            network_app_id = googleAppId,
            network_account_id = dto.id,
            access_token = dto.idToken,
            email = dto.email
        )
    }

    /**
     * User id, access and refresh are copied unchanged, the same mapping as in the email
     * interactor.
     */
    private fun makeToken(response: AuthSocialResponse): AccessToken {
        return AccessToken(response.userId, response.access, response.refresh)
    }
}

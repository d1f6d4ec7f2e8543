/*
 * Provides AuthenticateWithGoogleUseCase as an AuthenticateWithGoogleInteractor, combining the
 * auth API service and tokens storage from the container with a sign-in service that the caller
 * supplies.
 */
package com.calriza.chat.di

import com.calriza.chat.login.AuthenticateWithGoogleInteractor
import com.calriza.chat.login.signinwithsocial.AuthenticateWithGoogleUseCase

internal val AuthenticateWithGoogleFactory = factory<AuthenticateWithGoogleUseCase> { params ->
    val webClientId = "<GOOGLE_WEB_CLIENT_ID>.apps.googleusercontent.com"

    AuthenticateWithGoogleInteractor(
        googleAppId = webClientId,
        authApiService = get(),
        // The sign-in service is passed in as a definition parameter
        googleSignInService = params.get(),
        tokensStorage = get(),
    )
}

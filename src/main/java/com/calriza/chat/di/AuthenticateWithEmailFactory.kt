/*
 * Provides AuthenticateWithEmailUseCase as an AuthenticateWithEmailInteractor that gets its auth
 * API service and tokens storage from the container.
 */
package com.calriza.chat.di

import com.calriza.chat.login.AuthenticateWithEmailInteractor
import com.calriza.chat.login.signinwithemail.AuthenticateWithEmailUseCase

internal val AuthenticateWithEmailFactory = factory<AuthenticateWithEmailUseCase> {
    AuthenticateWithEmailInteractor(
        authApiService = get(),
        tokensStorage = get(),
    )
}

/*
 * Provides AuthorizeUseCase as an AuthorizeInteractor built from the current UI language code and
 * seven collaborators from the container, covering tokens, Firebase, accounts, chat, Sendbird and
 * the socket authorizer.
 */
package com.calriza.chat.di

import com.calriza.chat.login.AuthorizeInteractor
import com.calriza.chat.login.AuthorizeUseCase
import org.koin.android.ext.koin.androidContext

internal val AuthorizeUseCaseFactory = factory<AuthorizeUseCase> {
    // The language code is read once, when the interactor is built, so that instance does not see
    // a later locale change.
    val languageCode = androidContext().getCurrentUiLanguageCode()

    AuthorizeInteractor(
        uiLanguageCode = languageCode,
        tokensStorage = get(),
        firebaseService = get(),
        accountApiService = get(),
        accountStorage = get(),
        chatApiService = get(),
        sendbirdService = get(),
        socketAuthorizer = get(),
    )
}

/*
 * Provides SignOutUseCase as a SignOutInteractor wired with tokens storage, the Sendbird service,
 * the account API, account storage and user ID storage.
 */
package com.calriza.chat.di

import com.calriza.chat.profile.SignOutInteractor
import com.calriza.chat.profile.profile.SignOutUseCase

internal val SignOutFactory = factory<SignOutUseCase> {
    SignOutInteractor(
        tokensStorage = get(),
        sendbirdService = get(),
        accountApiService = get(),
        accountStorage = get(),
        userIdStorage = get(),
    )
}

package com.calriza.chat.profile

import com.calriza.chat.profile.profile.SignOutUseCase
import com.calriza.chat.profile.services.AccountApiService
import com.calriza.chat.profile.services.AccountStorage
import com.calriza.chat.profile.services.SendbirdService
import com.calriza.chat.profile.services.TokensStorage
import com.calriza.chat.profile.services.UserIdStorage

/**
 * Sign-out flow. The stored Firebase token is used to unregister the push
 * token at Sendbird and to unsubscribe at the account API; afterwards all
 * local state is cleared.
 */
internal class SignOutInteractor(
    private val tokensStorage: TokensStorage,
    private val sendbirdService: SendbirdService,
    private val accountApiService: AccountApiService,
    private val accountStorage: AccountStorage,
    private val userIdStorage: UserIdStorage,
) : SignOutUseCase {

    override suspend fun execute() {
        // A missing token throws before any remote call, so nothing is cleared.
        val firebaseToken = tokensStorage.loadFirebaseToken() ?: throw NoFirebaseTokenException()
        // Remote steps need the token, so they run before local storage is cleared; if one throws,
        // all local state is kept.
        sendbirdService.unregisterPushToken(firebaseToken = firebaseToken)
        sendbirdService.disconnect()
        accountApiService.firebaseUnsubscribe(token = firebaseToken)
        tokensStorage.clear()
        accountStorage.clear()
        userIdStorage.clear()
    }

    internal class NoFirebaseTokenException : Exception()
}

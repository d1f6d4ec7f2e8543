/*
 * Suspend contract that returns the current user's Account.
 */
package com.calriza.chat.profile.profile

import com.calriza.chat.profile.FetchProfileInteractor
import java.net.MalformedURLException

interface FetchProfileUseCase {

    /**
     * It can fail with account not found, no user id, or a malformed avatar URL.
     */
    @Throws(
        FetchProfileInteractor.AccountNotFoundException::class,
        FetchProfileInteractor.NoUserIdException::class,
        MalformedURLException::class
    )
    suspend fun execute(): Account

}

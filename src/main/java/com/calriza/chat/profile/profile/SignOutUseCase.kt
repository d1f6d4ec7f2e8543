/*
 * Suspend sign-out contract that may throw when no Firebase token exists.
 */
package com.calriza.chat.profile.profile

import com.calriza.chat.profile.SignOutInteractor

interface SignOutUseCase {

    @Throws(SignOutInteractor.NoFirebaseTokenException::class)
    suspend fun execute()

}

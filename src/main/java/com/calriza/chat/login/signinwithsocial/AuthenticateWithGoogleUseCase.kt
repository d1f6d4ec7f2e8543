/*
 * Suspending contract the sign-in view model awaits for Google authentication before authorizing.
 */
package com.calriza.chat.login.signinwithsocial

interface AuthenticateWithGoogleUseCase {
    suspend fun execute()
}

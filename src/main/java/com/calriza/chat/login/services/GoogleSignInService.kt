/*
 * Suspending sign-in contract whose result is a GoogleSignInAccountDto.
 */
package com.calriza.chat.login.services

interface GoogleSignInService {
    suspend fun signIn(): GoogleSignInAccountDto
}

/*
 * Email and password authentication contract; @Throws declares InvalidCredentials to Java callers.
 */
package com.calriza.chat.login.signinwithemail

interface AuthenticateWithEmailUseCase {
    class InvalidCredentials : Exception()

    @Throws(InvalidCredentials::class)
    suspend fun execute(email: String, password: String)
}

/*
 * A single-method contract for running authorization; being a fun interface, it can be implemented
 * as a lambda.
 */
package com.calriza.chat.login

fun interface AuthorizeUseCase {
    @Throws(AuthorizeInteractor.NoTokenFoundException::class)
    suspend fun execute()
}

/*
 * Suspending contract with a single call that starts a session.
 */
package com.calriza.chat.login.services

interface SocketAuthorizer {
    suspend fun startSession()
}

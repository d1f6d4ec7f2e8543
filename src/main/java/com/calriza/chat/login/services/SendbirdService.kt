/*
 * Suspending contract that configures a client from a token and user id.
 */
package com.calriza.chat.login.services

interface SendbirdService {
    suspend fun configure(sendbirdToken: String, sendbirdUserId: String)
}

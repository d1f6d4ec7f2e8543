/*
 * Declares suspending account calls: fetch an account by id and unsubscribe a push token.
 */
package com.calriza.chat.profile.services

interface AccountApiService {
    suspend fun account(id: String): AccountResponse
    suspend fun firebaseUnsubscribe(token: String)
}

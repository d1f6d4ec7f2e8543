/*
 * The account endpoints used by sign-in: a profile lookup by id and the push-token subscription.
 */
package com.calriza.chat.login.services

interface AccountApiService {
    suspend fun account(id: String): AccountResponse

    suspend fun firebaseSubscribe(request: FirebaseSubscribeRequest)
}

/*
 * Declares suspending calls that unregister a push token and then disconnect.
 */
package com.calriza.chat.profile.services

interface SendbirdService {
    suspend fun unregisterPushToken(firebaseToken: String)
    suspend fun disconnect()
}

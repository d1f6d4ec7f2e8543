/*
 * Adapts Firebase Messaging to FirebaseService, suspending until the push-token task finishes;
 * await rethrows task failures.
 */
package com.calriza.chat.infra

import com.google.firebase.messaging.FirebaseMessaging
import com.calriza.chat.login.services.FirebaseService
import kotlinx.coroutines.tasks.await

class DefaultFirebaseService(
    private val messaging: FirebaseMessaging,
) : FirebaseService {
    override suspend fun getToken(): String {
        return messaging.token.await()
    }
}

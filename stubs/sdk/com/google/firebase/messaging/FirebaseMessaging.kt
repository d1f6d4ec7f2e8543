// Stand-in for Firebase Cloud Messaging (the real SDK needs Google's servers): the push token is made on this device once per process.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.UUID

class FirebaseMessaging private constructor() {
    private val tokenSource = TaskCompletionSource<String>().apply {
        // Set at once here; the real SDK fetches the token from FCM asynchronously.
        setResult(UUID.randomUUID().toString())
    }

    val token: Task<String>
        get() = tokenSource.task

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}

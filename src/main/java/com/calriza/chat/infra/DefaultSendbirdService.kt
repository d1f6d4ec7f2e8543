/*
 * One class serves both the login and profile SendbirdService interfaces, so a single instance
 * covers both features. It turns Sendbird's callback APIs into suspend functions. configure passes
 * the token and user ID to SendbirdUtils with the stored Context.
 */
package com.calriza.chat.infra

import android.content.Context
import com.calriza.chat.login.services.SendbirdService
import com.calriza.chat.profile.services.SendbirdService as ProfileSendbirdService
import com.calriza.chat.utils.SendbirdUtils
import com.sendbird.android.SendbirdChat
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class DefaultSendbirdService(
    private val context: Context,
) : SendbirdService, ProfileSendbirdService {
    override suspend fun configure(sendbirdToken: String, sendbirdUserId: String) {
        SendbirdUtils.initSendbirdUIKit(context, sendbirdToken, sendbirdUserId)
    }

    override suspend fun unregisterPushToken(firebaseToken: String) {
        // The coroutine resumes normally when the callback's error is null. Otherwise it rethrows
        // that error to the suspended caller.
        return suspendCoroutine { cont ->
            SendbirdChat.unregisterPushToken(firebaseToken) { e ->
                if (e == null) {
                    cont.resume(Unit)
                } else {
                    cont.resumeWithException(e)
                }
            }
        }
    }

    override suspend fun disconnect() {
        // The disconnect callback carries no error, so this resumes with Unit once Sendbird calls
        // back.
        return suspendCoroutine { cont ->
            SendbirdChat.disconnect {
                cont.resume(Unit)
            }
        }
    }
}

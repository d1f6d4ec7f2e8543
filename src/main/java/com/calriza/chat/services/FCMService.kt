/*
 * Handles Firebase Cloud Messaging callbacks. On token rotation, it unsubscribes the previously
 * stored token through the profile account API, saves the new token in preferences, hands it to
 * SendbirdUtils, and subscribes it through the login account API. On incoming messages, it reads a
 * "sendbird" JSON payload and posts a chat notification. The old token must be read before it is
 * overwritten.
 */
package com.calriza.chat.services

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.calriza.chat.login.services.FirebaseSubscribeRequest
import com.calriza.chat.utils.NotificationsUtils
import com.calriza.chat.utils.PreferencesUtils
import com.calriza.chat.utils.SendbirdUtils
import com.orhanobut.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.android.ext.android.inject

private const val TAG = "FCMService"

class FCMService : FirebaseMessagingService() {

    /**
     * Two different AccountApiService interfaces share a name, so both are fully qualified; Koin
     * resolves each lazily on first use.
     */
    private val loginAccountApiService: com.calriza.chat.login.services.AccountApiService by inject()
    private val profileAccountApiService: com.calriza.chat.profile.services.AccountApiService by inject()

    override fun onNewToken(token: String) {
        // The work runs in a new, unscoped coroutine on the default dispatcher, so the callback
        // returns at once and nothing cancels the work.
        CoroutineScope(Dispatchers.Default).launch {
            Logger.d("FCMService.onNewToken")
            // Unsubscribe the previously stored token before registering the new one
            PreferencesUtils.fcmDeviceToken?.let {
                // A failure here is only logged, and the new token is still saved and subscribed.
                try {
                    profileAccountApiService.firebaseUnsubscribe(it)
                } catch (e: Throwable) {
                    Logger.e(e, "Firebase_Token_Remove_Error")
                }
            }
            // The stored token is overwritten only after the old one is used above; in the reverse
            // order, the new token would be unsubscribed.
            PreferencesUtils.fcmDeviceToken = token
            SendbirdUtils.addFCMToken(token)
            try {
                // A failure is logged and not retried, and the token stays saved anyway.
                loginAccountApiService.firebaseSubscribe(FirebaseSubscribeRequest(token, "ru"))
            } catch (e: Throwable) {
                Logger.e(e, "Firebase_Token_Add_Error")
            }
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Logger.v("FCMService.onMessageReceived ${message.data}")
        // Messages without a "sendbird" key in their data post no notification.
        if (message.data.containsKey("sendbird")) {
            val sendbirdPayload = JSONObject(message.data["sendbird"])
            buildSendbirdNotification(sendbirdPayload)
        }
    }

    private fun buildSendbirdNotification(sendbird: JSONObject) {
        try {
            // A missing key or wrong type in any of these reads throws, which is caught below, so
            // no notification is shown.
            val channel = sendbird.get("channel") as JSONObject
            val channelUrl = (channel.get("channel_url") as String)
            val channelName = channel.getString("name")
            val message = sendbird.getString("message")
            // The created_at value becomes the notification id, so two messages with the same
            // timestamp share one id.
            val createdAt = sendbird.getLong("created_at")
            sendNotification(applicationContext, createdAt, channelName, message, channelUrl)
        } catch (e: Throwable) {
            // The message is dropped after it is recorded to Crashlytics and logged.
            FirebaseCrashlytics.getInstance().recordException(e)
            Logger.e(e, "FCMService.onMessageReceived")
        }
    }

    private fun sendNotification(context: Context, id: Long, messageTitle: String, messageBody: String, channelUrl: String) {
        NotificationsUtils.createChatNotification(context, id, messageTitle, messageBody, channelUrl)
    }
}

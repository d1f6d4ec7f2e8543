/*
 * Sets up Sendbird chat for the app: initSendbirdSDK starts the core SDK, and initSendbirdUIKit
 * stores the user's Sendbird token and id, connects, and initializes the UI kit with those
 * credentials. After a connect attempt, the current Firebase messaging token is registered with
 * Sendbird so chat pushes reach the device, and addFCMToken registers a newly issued token. The
 * stored token and id are the only shared state, and isSendbirdReady reports whether
 * initSendbirdUIKit has supplied both. The two result handlers only log.
 */
package com.calriza.chat.utils

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import com.orhanobut.logger.Logger
import com.sendbird.android.SendbirdChat
import com.sendbird.android.exception.SendbirdException
import com.sendbird.android.handler.InitResultHandler
import com.sendbird.android.params.InitParams
import com.sendbird.android.push.PushTokenRegistrationStatus
import com.sendbird.uikit.SendbirdUIKit
import com.sendbird.uikit.adapter.SendbirdUIKitAdapter
import com.sendbird.uikit.interfaces.UserInfo

private const val TAG = "SendbirdUtils"

object SendbirdUtils {

    /**
     * Set only by initSendbirdUIKit and never cleared in this object, so isSendbirdReady stays
     * true once set.
     */
    private var sendbirdToken: String? = null
    private var sendbirdUserId: String? = null

    private val sendbirdSDKInitResultHandler = object : InitResultHandler {
        override fun onInitFailed(e: SendbirdException) {
            Logger.e("Sendbird SDK Init Failed", e.message)
        }

        override fun onInitSucceed() {
            Logger.w("Sendbird SDK Init Succeed")
        }

        override fun onMigrationStarted() {
            Logger.w("Sendbird SDK Migration Started")
        }
    }

    /**
     * Internal rather than private so other code in the module can pass the same logging handler.
     */
    internal val sendbirdUIKitInitResultHandler = object : InitResultHandler {
        override fun onInitFailed(e: SendbirdException) {
            Logger.e("Sendbird UI_KIT Init Failed", e.message)
        }

        override fun onInitSucceed() {
            Logger.w("Sendbird UI_KIT Init Succeed")
        }

        override fun onMigrationStarted() {
            Logger.w("Sendbird UI_KIT Migration Started")
        }
    }

    fun initSendbirdSDK(context: Context) {
        SendbirdChat.init(
            InitParams("YOUR_SENDBIRD_APP_ID", context, false),
            sendbirdSDKInitResultHandler
        )
    }

    fun isSendbirdReady(): Boolean =
        sendbirdToken != null && sendbirdUserId != null

    /**
     * Credentials are stored before connectSendbird because it reads them from the fields; the
     * connect is asynchronous, so the UI kit is initialized without waiting for it.
     */
    fun initSendbirdUIKit(context: Context, sendbirdToken: String, sendbirdUserId: String) {
        SendbirdUtils.sendbirdToken = sendbirdToken
        SendbirdUtils.sendbirdUserId = sendbirdUserId
        connectSendbird()
        SendbirdUIKit.init(object : SendbirdUIKitAdapter {
            override fun getAppId(): String = "YOUR_SENDBIRD_APP_ID"
            override fun getAccessToken(): String = sendbirdToken
            override fun getUserInfo(): UserInfo = object : UserInfo {
                override fun getUserId(): String = sendbirdUserId
                // Read from PreferencesUtils each time the kit asks and joined with a space; a
                // missing part is interpolated as the text null, e.g. "Ann null".
                override fun getNickname(): String =
                    "${PreferencesUtils.userFirstName} ${PreferencesUtils.userLastName}"
                override fun getProfileUrl(): String? = PreferencesUtils.userAvatarUrl
            }
            override fun getInitResultHandler(): InitResultHandler = sendbirdUIKitInitResultHandler
        }, context)
    }

    private fun connectSendbird() {
        // Local copies let the null check smart-cast, which Kotlin does not allow on the mutable
        // properties themselves.
        val sendbirdUserId = sendbirdUserId
        val sendbirdToken = sendbirdToken
        if (sendbirdUserId != null && sendbirdToken != null) {
            SendbirdChat.connect(sendbirdUserId, sendbirdToken) { _, e ->
                if (e != null) {
                    Logger.e(e, "SendbirdUtils.SendbirdConnectError")
                }
                // Runs even when connect failed. Nothing is registered if the Firebase token task
                // failed.
                FirebaseMessaging.getInstance().token.addOnSuccessListener { firebaseToken ->
                    SendbirdChat.registerPushToken(firebaseToken) { _, e2 ->
                        if (e2 != null) {
                            Logger.e(e2, "SendbirdUtils.SendbirdPushTokenRegistrationError")
                        }
                    }
                }
            }
        }
    }

    /**
     * A registration error is logged, but only the PENDING status triggers the retry below.
     */
    fun addFCMToken(token: String) {
        SendbirdChat.registerPushToken(token) { status, e ->
            if (e != null) {
                Logger.e(e, "SendbirdUtils.SendbirdConnectError")
            }
            // On PENDING, the current token is fetched from Firebase and registered in a second
            // call, whose result is only logged.
            if (status == PushTokenRegistrationStatus.PENDING) {
                Logger.w("SendbirdUtils.PushTokenRegistrationStatus.PENDING")
                FirebaseMessaging.getInstance().token.addOnSuccessListener { firebaseToken ->
                    SendbirdChat.registerPushToken(firebaseToken) { _, e2 ->
                        if (e2 != null) {
                            Logger.e(e2, "SendbirdUtils.SendbirdPushTokenRegistrationError")
                        }
                    }
                }
            }
        }
    }

}

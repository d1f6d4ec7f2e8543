/*
 * Creates FCMService through Robolectric and drives it directly with onNewToken and
 * onMessageReceived, while AppRule's backend stub records each user's device tokens. signIn stores
 * a user id and an access token and starts the Sendbird UI kit, which the token tests need before
 * the service is called. Token tests poll the backend until its token set matches. Push tests read
 * posted notifications from the shadow NotificationManager and read the intent behind each
 * notification's PendingIntent.
 */
package com.calriza.chat.services

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.calriza.chat.AppRule
import com.calriza.chat.presentation.activities.SplashActivity
import com.calriza.chat.profile.services.AccountApiService
import com.calriza.chat.utils.PreferencesUtils
import com.calriza.chat.utils.SendbirdUtils
import com.google.firebase.messaging.RemoteMessage
import com.sendbird.android.SendbirdChat
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 12: push tokens and chat push notifications. */
@RunWith(RobolectricTestRunner::class)
class FCMServiceTest {
    @get:Rule
    val app = AppRule()

    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * create() runs the service's onCreate. One service is built per test instance.
     */
    private val service = Robolectric.buildService(FCMService::class.java).create().get()
    /**
     * This is a getter, so each read returns the notifications posted so far.
     */
    private val notifications
        get() = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /** Signs in with the chat login done, as after job 4. */
    private fun signIn(): String {
        val userId = app.backend.addAccount("ann@example.test", "secret", "Ann", "Lee")
        PreferencesUtils.userId = userId
        PreferencesUtils.accessToken = app.backend.issueTokens(userId).access
        // Sendbird is started for this userId, so the token test can ask it for that user's push
        // tokens.
        SendbirdUtils.initSendbirdUIKit(context, "chat-token", userId)
        return userId
    }

    @Test
    fun aNewTokenReplacesTheOldOneOnTheBackendAndIsRegisteredWithSendbird() {
        val userId = signIn()
        service.onNewToken("old-token")
        // onNewToken reaches the backend asynchronously, which is why the set is polled.
        app.waitUntil { app.backend.deviceTokens(userId).keys == setOf("old-token") }

        service.onNewToken("new-token")
        // Only the new token remains, so the old one was unsubscribed rather than kept alongside
        // it.
        app.waitUntil { app.backend.deviceTokens(userId).keys == setOf("new-token") }
        assertEquals("new-token", PreferencesUtils.fcmDeviceToken)
        assertTrue(SendbirdChat.pushTokens(userId).contains("new-token"))
    }

    @Test
    fun aFailedUnsubscribeStillSubscribesTheNewToken() {
        val userId = signIn()
        // This replaces AccountApiService with one whose calls all throw IOException, so
        // unsubscribing the old token fails.
        loadKoinModules(module {
            factory<AccountApiService> {
                object : AccountApiService {
                    override suspend fun account(id: String) = throw IOException("offline")
                    override suspend fun firebaseUnsubscribe(token: String) = throw IOException("offline")
                }
            }
        })
        service.onNewToken("old-token")
        app.waitUntil { app.backend.deviceTokens(userId).keys == setOf("old-token") }

        service.onNewToken("new-token")
        // The failed unsubscribe leaves the old token on the backend, but the new one is still
        // subscribed and stored.
        app.waitUntil { app.backend.deviceTokens(userId).keys == setOf("old-token", "new-token") }
        assertEquals("new-token", PreferencesUtils.fcmDeviceToken)
    }

    private fun sendbirdPush(payload: String) =
        service.onMessageReceived(RemoteMessage(mapOf("sendbird" to payload)))

    /**
     * The payload has a channel URL and name, a message and a created_at value, which is what the
     * notification is built from.
     */
    private val chatPush = """{"channel": {"channel_url": "sendbird_group_channel_1", "name": "Maths club"},
        "message": "See you at five", "created_at": 1700000000123}"""

    @Test
    fun aSendbirdPushPostsAChatNotificationThatOpensTheLauncherWithTheChannel() {
        // The permission is granted first; the next test shows nothing is posted without it.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        sendbirdPush(chatPush)

        val notification = notifications.single()
        assertEquals("Maths club", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("See you at five", notification.extras.getString(Notification.EXTRA_TEXT))
        // The shadow exposes the intent the PendingIntent was made from, so its target and extras
        // can be checked.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        // The channel URL travels in the "extra.chat.thread.id" extra.
        assertEquals("sendbird_group_channel_1", intent.getStringExtra("extra.chat.thread.id"))
    }

    @Test
    fun noNotificationWithoutThePermissionOrWithoutAChannel() {
        // There is no permission yet, so nothing may be posted.
        sendbirdPush(chatPush)
        assertEquals(0, notifications.size)

        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // With the permission granted, a payload without a channel still posts nothing.
        sendbirdPush("""{"message": "See you at five", "created_at": 1700000000123}""")
        assertEquals(0, notifications.size)
    }
}

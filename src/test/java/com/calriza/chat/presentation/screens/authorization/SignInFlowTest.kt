package com.calriza.chat.presentation.screens.authorization

import android.app.Application
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.calriza.chat.AppRule
import com.calriza.chat.R
import com.calriza.chat.presentation.activities.MainActivity
import com.calriza.chat.utils.PreferencesUtils
import com.google.firebase.messaging.FirebaseMessaging
import com.sendbird.android.SendbirdChat
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.google.GoogleCredentialProviderStub

@RunWith(RobolectricTestRunner::class)
class SignInFlowTest {
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context: Application = ApplicationProvider.getApplicationContext()

    /** Job 4: what the authorize chain leaves behind once the user is on home. */
    private fun assertSignedInAndAuthorized(scenario: ActivityScenario<MainActivity>, email: String) {
        val userId = app.backend.userId(email)!!
        app.waitUntil { app.backend.authorizedSockets(userId) == 1 }
        val pushToken = FirebaseMessaging.getInstance().token.result
        assertEquals(userId, PreferencesUtils.userId)
        assertEquals(pushToken, PreferencesUtils.fcmDeviceToken)
        assertEquals(setOf(pushToken), app.backend.deviceTokens(userId).keys)
        assertEquals("Ann", PreferencesUtils.userFirstName)
        assertEquals(userId, SendbirdChat.currentUser?.userId)
        app.waitUntil { SendbirdChat.pushTokens(userId) == setOf(pushToken) }
        scenario.onActivity { assertEquals(R.id.homeFragment, it.navController.currentDestination?.id) }
    }

    @Test
    fun googleSignInEndsOnHomeAuthorized() {
        app.backend.addAccount("ann@example.test", null, "Ann", "Lee", googleId = "g-1")
        GoogleCredentialProviderStub.account = GoogleCredentialProviderStub.Account("g-1", "ann@example.test")
        val scenario = app.launch()

        compose.onNodeWithText("Google").performClick()
        app.waitUntil { PreferencesUtils.accessToken != null }
        assertSignedInAndAuthorized(scenario, "ann@example.test")
    }

    private fun signInWithEmail(email: String, password: String) {
        compose.onNodeWithText(context.getString(R.string.sign_in_options_action_email)).performClick()
        val signIn = compose.onNodeWithText(context.getString(R.string.sign_in_action))
        signIn.assertIsNotEnabled()
        compose.onAllNodesWithTag("textField")[0].performTextInput(email)
        signIn.assertIsNotEnabled()
        compose.onAllNodesWithTag("textField")[1].performTextInput(password)
        signIn.assertIsEnabled().performClick()
    }

    @Test
    fun emailSignInEndsOnHomeAuthorized() {
        app.backend.addAccount("ann@example.test", "secret", "Ann", "Lee")
        // What the HTTP clients log, through OkHttp's logger on a JVM.
        val logged = mutableListOf<String>()
        val log = object : Handler() {
            override fun publish(record: LogRecord) = synchronized(logged) { logged += record.message; Unit }
            override fun flush() = Unit
            override fun close() = Unit
        }
        val okHttpLogger = Logger.getLogger(OkHttpClient::class.java.name).apply { addHandler(log) }
        val scenario = app.launch()

        signInWithEmail("ann@example.test", "secret")
        app.waitUntil { PreferencesUtils.accessToken != null }
        assertSignedInAndAuthorized(scenario, "ann@example.test")
        okHttpLogger.removeHandler(log)
        val secrets = listOf("secret", PreferencesUtils.accessToken!!, PreferencesUtils.refreshToken!!)
        synchronized(logged) {
            assertTrue(logged.any { "web/auth" in it })
            assertTrue(logged.none { line -> secrets.any { it in line } })
        }
    }

    @Test
    fun aWrongPasswordShowsTheSignInErrorAndStoresNothing() {
        app.backend.addAccount("ann@example.test", "secret", "Ann", "Lee")
        app.launch()

        signInWithEmail("ann@example.test", "wrong")
        val error = compose.onNodeWithText(context.getString(R.string.sign_in_error))
        app.waitUntil { error.isDisplayed() }
        assertNull(PreferencesUtils.accessToken)
        assertNull(PreferencesUtils.userId)
    }
}

/*
 * JUnit rule for Robolectric tests of the whole app. Before each test it starts BackendServer and
 * exposes its URLs as system properties. After the test it closes tracked scenarios and resets
 * static state. Tests call storeTokensOf to seed a signed-in user, then launch to go through
 * SplashActivity into MainActivity, using waitUntil to let background work finish.
 */
package com.calriza.chat

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.calriza.chat.presentation.activities.MainActivity
import com.calriza.chat.presentation.activities.SplashActivity
import com.calriza.chat.utils.PreferencesUtils
import com.calriza.chat.utils.SendbirdUtils
import com.sendbird.android.SendbirdChat
import java.net.URL
import java.time.Duration
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import stubs.backend.BackendServer
import stubs.google.GoogleCredentialProviderStub

/**
 * For tests that run the real App, which Robolectric creates for each test: starts the backend
 * stand-in and points the app at it, and afterwards undoes what App does once per process (Koin,
 * the URL stream handler factory) and the state the app and the stand-ins keep in statics.
 */
class AppRule : ExternalResource() {
    val backend = BackendServer()
    private val scenarios = mutableListOf<ActivityScenario<*>>()

    /** Closes [scenario] after the test: Robolectric destroys no activity that finishes. */
    fun <T : ActivityScenario<*>> track(scenario: T): T = scenario.also { scenarios += it }

    override fun before() {
        // A device without the system credential service: androidx.credentials then asks the
        // provider the manifest names (the Google stand-in).
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
        backend.start()
        System.setProperty("chat.api.url", backend.baseUrl)
        System.setProperty("chat.ws.url", backend.wsUrl)
    }

    override fun after() {
        scenarios.forEach { it.close() }
        PreferencesUtils.clear()
        PreferencesUtils.guestAccessToken = null
        stopKoin()
        // Clears the JVM's URL stream handler factory through reflection.
        // URL.setURLStreamHandlerFactory throws once a factory is set, so without this the next
        // test's App could not install its own.
        URL::class.java.getDeclaredField("factory").apply { isAccessible = true }.set(null, null)
        listOf("sendbirdToken", "sendbirdUserId").forEach {
            SendbirdUtils::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        SendbirdChat.reset()
        GoogleCredentialProviderStub.account = null
        backend.close()
    }

    /** Stores the tokens of [userId], as a sign-in on this device earlier would have. */
    fun storeTokensOf(userId: String) {
        val tokens = backend.issueTokens(userId)
        PreferencesUtils.userId = userId
        PreferencesUtils.accessToken = tokens.access
        PreferencesUtils.refreshToken = tokens.refresh
    }

    /** Starts the launcher from the manifest, as Android does, and then what it starts. */
    fun launch(): ActivityScenario<MainActivity> {
        val context: Application = ApplicationProvider.getApplicationContext()
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        track(ActivityScenario.launch<SplashActivity>(launcher))
        var next: Intent? = null
        // Robolectric does not start activities by itself. The intent SplashActivity sent is taken
        // from the shadow's queue, and its extras carry over into the second launch.
        waitUntil { shadowOf(context).nextStartedActivity?.also { next = it } != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        return track(ActivityScenario.launch(next!!))
    }

    /** Runs the main looper until [condition] holds, while the app's network calls finish. */
    fun waitUntil(condition: () -> Boolean) {
        // The sleep gives background threads real time to finish, while idleFor runs the main
        // looper's queued tasks. The 15-second deadline is measured in wall-clock time.
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }
}

package com.calriza.chat.presentation.activities

import android.app.Application
import android.app.NotificationManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.calriza.chat.AppRule
import com.calriza.chat.R
import com.calriza.chat.utils.PreferencesUtils
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.calriza.chat.presentation.screens.chat.threads.ChatsListFragment
import com.calriza.chat.presentation.screens.home.HomeFragment
import com.calriza.chat.presentation.screens.notifications.NotificationsListFragment
import com.calriza.chat.presentation.screens.profile.ProfileFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import stubs.backend.BackendServer
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun startFetchesAGuestTokenAndShowsTheSignInOptions() {
        app.launch()
        assertNotNull(PreferencesUtils.guestAccessToken)
        compose.onNodeWithText(context.getString(R.string.sign_in_options_action_email)).assertExists()
        val channels = context.getSystemService(NotificationManager::class.java)!!.notificationChannels
        assertEquals(setOf("channel.on_class_chat", "channel.on_class_notice"), channels.map { it.id }.toSet())
    }

    @Test
    fun aFailedStartOffersARetryThatGoesOn() {
        val port = app.backend.port
        app.backend.close()
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        app.track(ActivityScenario.launch<SplashActivity>(launcher))
        val retry = compose.onNodeWithText(context.getString(R.string.retry))
        app.waitUntil { retry.isDisplayed() }

        BackendServer().start(port).use {
            retry.performClick()
            app.waitUntil { shadowOf(context).nextStartedActivity != null }
        }
        assertNotNull(PreferencesUtils.guestAccessToken)
    }

    @Test
    fun storedTokensOpenHomeWithItsTabsAndStartTheSocketSession() {
        val userId = app.backend.addAccount("ann@example.test", "secret", "Ann", "Lee")
        app.storeTokensOf(userId)

        val scenario = app.launch()
        app.waitUntil { app.backend.authorizedSockets(userId) == 1 }
        scenario.onActivity { activity ->
            val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            val home = navHost.childFragmentManager.primaryNavigationFragment as HomeFragment
            val tab = { home.childFragmentManager.findFragmentById(R.id.home_container) }
            val bar = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
            assertEquals(ChatsListFragment::class.java, tab()!!.javaClass)
            mapOf<Int, Class<out Fragment>>(
                R.id.navigation_notifications to NotificationsListFragment::class.java,
                R.id.navigation_profile to ProfileFragment::class.java,
                R.id.navigation_chats to ChatsListFragment::class.java,
            ).forEach { (item, screen) ->
                bar.selectedItemId = item
                home.childFragmentManager.executePendingTransactions()
                assertEquals(screen, tab()!!.javaClass)
            }
        }
    }
}

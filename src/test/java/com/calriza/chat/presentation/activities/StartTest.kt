package com.calriza.chat.presentation.activities

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.calriza.chat.AppRule
import com.calriza.chat.R
import com.calriza.chat.utils.PreferencesUtils
import org.junit.Assert.assertEquals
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

    /** Starts the launcher from the manifest, as Android does, and then what it starts. */
    private fun launch(): ActivityScenario<MainActivity> {
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        ActivityScenario.launch<SplashActivity>(launcher)
        var next: Intent? = null
        app.waitUntil { shadowOf(context).nextStartedActivity?.also { next = it } != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        return ActivityScenario.launch(next!!)
    }

    @Test
    fun startFetchesAGuestTokenAndShowsTheSignInOptions() {
        launch()
        assertNotNull(PreferencesUtils.guestAccessToken)
        compose.onNodeWithText(context.getString(R.string.sign_in_options_action_email)).assertExists()
    }
}

/*
 * Runs MainActivity end to end on an AppRule that supplies a backend stub, token storage and a
 * launch helper. An empty compose rule finds whatever Compose content the activity shows. Each
 * test must start with startSignedIn, which creates Ada's account, stores her tokens and push
 * token, launches the activity, and waits for the home destination and exactly one authorized
 * socket. Helpers read the navigation destination, switch bottom tabs and confirm dialogs. The
 * tests then judge sign-out, a failed deletion and token refresh by the stored preferences, the
 * destination and the backend's socket count.
 */
package com.calriza.chat.profile

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.calriza.chat.AppRule
import com.calriza.chat.R
import com.calriza.chat.presentation.activities.MainActivity
import com.calriza.chat.utils.PreferencesUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sendbird.android.SendbirdChat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 9 and 10 from the launcher, signed in with stored tokens. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    /**
     * Order 0 makes AppRule the outer rule: it is set up before the compose rule and finished
     * after it.
     */
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var userId: String
    private lateinit var scenario: ActivityScenario<MainActivity>

    private fun startSignedIn(pushToken: String?) {
        userId = app.backend.addAccount("ada@example.com", "secret", "Ada", "Lee")
        app.storeTokensOf(userId)
        // The push token is stored before launch. The tests with null cover the paths without a
        // token.
        PreferencesUtils.fcmDeviceToken = pushToken
        scenario = app.launch()
        // Waiting for both the home destination and one authorized socket keeps later steps from
        // racing the app's startup.
        app.waitUntil { destination() == R.id.homeFragment && app.backend.authorizedSockets(userId) == 1 }
    }

    private fun destination(): Int? {
        var id: Int? = null
        // onActivity runs the block on the main thread before returning, so id is set when read.
        // It stays null if there is no current destination.
        scenario.onActivity { id = it.navController.currentDestination?.id }
        return id
    }

    private fun openTab(id: Int) =
        scenario.onActivity { it.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = id }

    /**
     * fetchSemanticsNodes returns an empty list instead of throwing, so this check can be polled
     * inside waitUntil.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Taps the action, then the dialog's button (the last node with its text, over the screen). */
    private fun confirm(action: Int, title: Int, confirmation: Int) {
        compose.onNodeWithText(context.getString(action)).performClick()
        app.waitUntil { shows(context.getString(title)) }
        val buttons = compose.onAllNodesWithText(context.getString(confirmation))
        buttons[buttons.fetchSemanticsNodes().size - 1].performClick()
    }

    @Test
    fun theProfileShowsTheAccountAndSignsOutAfterConfirmation() {
        startSignedIn(pushToken = "push-1")
        openTab(R.id.navigation_profile)
        app.waitUntil { shows("Ada Lee") }

        // The dialog is cancelled first, and the stored user id shows the session survived.
        confirm(R.string.profile_action_sign_out, R.string.profile_signout_confirmation_title,
            R.string.profile_signout_confirmation_action_cancel)
        compose.waitForIdle()
        assertEquals(userId, PreferencesUtils.userId)

        confirm(R.string.profile_action_sign_out, R.string.profile_signout_confirmation_title,
            R.string.profile_signout_confirmation_action_signout)
        // After confirming, the app lands on the social sign-in screen with the access token, push
        // token and Sendbird user all cleared.
        app.waitUntil { destination() == R.id.signInSocialFragment }
        assertNull(PreferencesUtils.accessToken)
        assertNull(PreferencesUtils.fcmDeviceToken)
        assertNull(SendbirdChat.currentUser)

        // Another user who signs in now gets the socket session.
        val other = app.backend.addAccount("bob@example.com", "secret2", "Bob", "Stone")
        compose.onNodeWithText(context.getString(R.string.sign_in_options_action_email)).performClick()
        // The first textField node is the email and the second is the password.
        compose.onAllNodesWithTag("textField")[0].performTextInput("bob@example.com")
        compose.onAllNodesWithTag("textField")[1].performTextInput("secret2")
        compose.onNodeWithText(context.getString(R.string.sign_in_action)).performClick()
        app.waitUntil { app.backend.authorizedSockets(other) == 1 }
        // The new user has one authorized socket and Ada has none, so the socket session moved to
        // the new sign-in.
        assertEquals(0, app.backend.authorizedSockets(userId))
    }

    @Test
    fun deletingTheAccountWithoutAPushTokenShowsTheErrorAndKeepsTheSession() {
        startSignedIn(pushToken = null)
        openTab(R.id.navigation_profile)
        app.waitUntil { shows("Ada Lee") }

        confirm(R.string.profile_action_delete_account, R.string.profile_delete_confirmation_title,
            R.string.profile_delete_confirmation_action_delete)
        // Without a push token, deletion ends in the error text. The user id stays stored and the
        // destination stays homeFragment.
        app.waitUntil { shows(context.getString(R.string.error)) }
        assertEquals(userId, PreferencesUtils.userId)
        assertEquals(R.id.homeFragment, destination())
    }

    @Test
    fun anExpiredTokenIsRefreshedAndAFailedRefreshSignsOut() {
        startSignedIn(pushToken = "push-1")
        // The refresh token is kept so that a changed value proves a refresh took place.
        val refresh = PreferencesUtils.refreshToken
        // The access token is expired before the profile loads, so loading Ada's name requires a
        // refresh.
        app.backend.expireAccessTokens(userId)
        openTab(R.id.navigation_profile)
        app.waitUntil { shows("Ada Lee") && PreferencesUtils.refreshToken != refresh }

        app.backend.expireAccessTokens(userId)
        // An unknown refresh token makes the next refresh fail. Switching to chats and back
        // reloads the profile, and that request triggers the refresh.
        PreferencesUtils.refreshToken = "unknown"
        openTab(R.id.navigation_chats)
        compose.waitForIdle()
        openTab(R.id.navigation_profile)
        app.waitUntil { destination() == R.id.signInSocialFragment }
        assertNull(PreferencesUtils.accessToken)
    }

    @Test
    fun aFailedRefreshSignsOutAlsoWithoutAPushToken() {
        // This is the same failed-refresh path without a stored push token, and it must still sign
        // out.
        startSignedIn(pushToken = null)
        app.backend.expireAccessTokens(userId)
        PreferencesUtils.refreshToken = "unknown"
        openTab(R.id.navigation_profile)
        app.waitUntil { destination() == R.id.signInSocialFragment }
        assertNull(PreferencesUtils.accessToken)
    }
}

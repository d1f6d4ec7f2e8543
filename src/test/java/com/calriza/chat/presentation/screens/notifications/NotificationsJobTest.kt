package com.calriza.chat.presentation.screens.notifications

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.calriza.chat.AppRule
import com.calriza.chat.R
import com.calriza.chat.presentation.activities.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.text.SimpleDateFormat
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 8: the notifications tab of a signed-in user, against the backend stand-in's WebSocket. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class NotificationsJobTest {
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context: Application = ApplicationProvider.getApplicationContext()

    private fun openNotifications(userId: String): ActivityScenario<MainActivity> {
        app.storeTokensOf(userId)
        val scenario = app.launch()
        app.waitUntil { app.backend.authorizedSockets(userId) == 1 }
        scenario.onActivity {
            it.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.navigation_notifications
        }
        return scenario
    }

    private fun waitForText(text: String) =
        app.waitUntil { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun header(createdAt: String) = dateFormatter.format(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.US).parse(createdAt)!!)

    private fun subscriber(userId: String, name: String, createdAt: String? = null) = app.backend.addNotice(
        userId,
        """{"type": 7, ${createdAt?.let { "\"created_at\": \"$it\"," } ?: ""}
           "params": {"user_url": "https://example.org/u", "user_fullname": "$name"}}""",
    )

    @Test
    fun noticesShowUnderTheirDateWithTheirActionsAndNewOnesAppear() {
        val userId = app.backend.addAccount("ann@example.test", "secret", "Ann", "Lee")
        val firstDay = "2024-05-01T12:00:00.000Z"
        val secondDay = "2024-05-02T12:00:00.000Z"
        subscriber(userId, "Bo", firstDay)
        app.backend.addNotice(userId, """{"type": 35, "created_at": "2024-05-02T11:00:00.000Z"}""")
        app.backend.addNotice(
            userId,
            """{"type": 25, "created_at": "$secondDay", "params": {"meeting_type": 2, "author_fullname": "Cy",
               "author_url": "https://example.org/cy", "meeting_join_url": "https://example.org/m/1", "meeting_title": "Algebra"}}""",
        )
        val scenario = openNotifications(userId)

        waitForText("Cy started the meeting Algebra.")
        compose.onNodeWithText(header(firstDay)).assertExists()
        compose.onNodeWithText(header(secondDay)).assertExists()
        compose.onNodeWithText("Bo subscribed to you.").assertExists()

        // Pushed over the open socket while the screen shows.
        subscriber(userId, "Di")
        waitForText("Di subscribed to you.")

        // A web link goes to the platform; the app's own scheme stays in the app.
        while (shadowOf(context).nextStartedActivity != null) Unit
        compose.onNodeWithText(context.getString(R.string.notifications__period__meeting_started__period__action)).performClick()
        val view: Intent = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://example.org/m/1", view.dataString)
        compose.onNodeWithText(context.getString(R.string.notifications__period__profile_declined__period__action)).performClick()
        assertNull(shadowOf(context).nextStartedActivity)

        // Added while the app is stopped (the socket is closed): the next start refreshes the list.
        scenario.moveToState(Lifecycle.State.CREATED)
        app.waitUntil { app.backend.authorizedSockets(userId) == 0 }
        subscriber(userId, "Ed")
        scenario.moveToState(Lifecycle.State.RESUMED)
        waitForText("Ed subscribed to you.")
    }

    @Test
    fun aUserWithoutNoticesSeesThePlaceholder() {
        openNotifications(app.backend.addAccount("bo@example.test", "secret", "Bo", "Ng"))

        waitForText(context.getString(R.string.notifications_empty_list_title))
    }
}

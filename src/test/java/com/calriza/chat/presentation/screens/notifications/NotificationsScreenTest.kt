/*
 * Renders the notifications screen under Robolectric from a fixed list of Notification values and
 * checks what it shows and opens. show() wraps the list in a finished PagingData, passes it
 * through NotificationsViewModel's sectioned flow, and renders NotificationsScreen inside a
 * UriHandler that records every URI it is asked to open. The tests then check the date headers,
 * the empty placeholder, the markdown text each NotificationDisplayModel builds for its kind, the
 * replacing and MarkdownParser helpers, and which actions reach the recording handler. The
 * activity rule has to run before the compose rule, which is why the two rules carry explicit
 * order values.
 */
package com.calriza.chat.presentation.screens.notifications

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.paging.LoadState.NotLoading
import androidx.paging.LoadStates
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.test.core.app.ApplicationProvider
import com.calriza.chat.R
import com.calriza.chat.designkit.components.NotificationDisplayModel
import com.calriza.chat.designkit.components.replacing
import com.calriza.chat.designkit.helpers.MarkdownParser
import com.calriza.chat.presentation.activities.AppUriHandler
import com.calriza.chat.presentation.screens.notifications.model.Notification
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.util.GregorianCalendar
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The notifications screen over a fixed list: sections, cell texts and actions. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "h2000dp")
class NotificationsScreenTest {
    /** createComposeRule starts a ComponentActivity, which the app's manifest does not declare. */
    @get:Rule(order = 0)
    val componentActivity = object : ExternalResource() {
        // Order 0 makes this run before createComposeRule launches its activity, and
        // addActivityIfNotPresent leaves an entry that is already registered as it is.
        override fun before() {
            val context: Application = ApplicationProvider.getApplicationContext()
            shadowOf(context.packageManager)
                .addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
        }
    }

    @get:Rule(order = 1)
    val compose = createComposeRule()

    /**
     * Expected texts are read from resources through this context, so the assertions follow the
     * strings the screen itself loads.
     */
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * today and yesterday fall on consecutive days, so dateFormatter gives them different header
     * texts.
     */
    private val today = GregorianCalendar(2026, 2, 10, 12, 0).time
    private val yesterday = GregorianCalendar(2026, 2, 9, 18, 30).time
    private val meetingUrl = URL("https://meet.example/1")
    private val userUrl = URL("https://example.com/ann")

    /** The app's own scheme, which App registers once per process; here with a handler of its own. */
    private val profileUrl = URL(null, "com.calriza.chat://profile", object : URLStreamHandler() {
        // The tests never open this URL. The handler only has to exist so that URL accepts the
        // unfamiliar scheme instead of throwing MalformedURLException.
        override fun openConnection(u: URL): URLConnection = throw UnsupportedOperationException()
    })
    /**
     * This list collects every URI passed to the recording UriHandler, in order. JUnit builds a
     * new test instance for each test, so the list starts empty every time.
     */
    private val opened = mutableListOf<String>()

    private fun show(vararg notifications: Notification) {
        // As a Pager reports a finished refresh; without load states the list stays in Loading.
        val loaded = LoadStates(NotLoading(true), NotLoading(true), NotLoading(true))
        // The view model gets the paging flow directly, and the screen collects
        // sectionedNotifications inside the composition through collectAsLazyPagingItems.
        val items = NotificationsViewModel(flowOf(PagingData.from(notifications.toList(), loaded)))
            .sectionedNotifications
        compose.setContent {
            // Replacing LocalUriHandler means any URI that reaches the platform handler lands in
            // opened instead of starting an activity.
            CompositionLocalProvider(LocalUriHandler provides object : UriHandler {
                override fun openUri(uri: String) { opened += uri }
            }) {
                // Content is wrapped by AppUriHandler. The action test shows that the app's own
                // scheme is handled here and never reaches opened, while a web URL does.
                AppUriHandler.startProvidingForComposable {
                    // NotificationsScreen is a member of NotificationsListFragment, so a new
                    // fragment is used only as its receiver and is not added to any activity here.
                    NotificationsListFragment().NotificationsScreen(items.collectAsLazyPagingItems())
                }
            }
        }
    }

    /**
     * Only the id and the date vary, so every cell built this way reads "Ann started the meeting
     * Algebra."
     */
    private fun meetingStarted(id: Int, createdAt: java.util.Date) =
        Notification.MeetingStarted(id, createdAt, meetingUrl, "Algebra", userUrl, "Ann")

    // Sections

    @Test
    fun eachDateGetsOneHeaderAboveItsNotices() {
        // Two notices fall on today and one on yesterday, so the screen should show two headers
        // once each and three cells. The h2000dp qualifier makes the screen tall enough for the
        // lazy list to compose all of them, which keeps the counts exact.
        show(meetingStarted(1, today), meetingStarted(2, today), meetingStarted(3, yesterday))

        compose.onAllNodesWithText(dateFormatter.format(today)).assertCountEquals(1)
        compose.onAllNodesWithText(dateFormatter.format(yesterday)).assertCountEquals(1)
        compose.onAllNodesWithText("Ann started the meeting Algebra.").assertCountEquals(3)
    }

    @Test
    fun anEmptyListShowsThePlaceholder() {
        // With no arguments, show() yields a finished page with no items, which is the case that
        // shows the placeholder title.
        show()

        compose.onNodeWithText(context.getString(R.string.notifications_empty_list_title)).assertExists()
    }

    // Texts

    @Test
    fun eachKindFillsThePlaceholdersOfItsOwnText() {
        // One notice of each kind, each with a different argument shape. TeacherRescheduledMeeting
        // takes two dates and two URLs.
        val notifications = listOf(
            Notification.ClassroomUserLeave(1, today, "Ann", userUrl, "Math", meetingUrl),
            Notification.MeetingWithStudentWillStart(2, today, 15, meetingUrl, "Algebra", userUrl, "Ann"),
            Notification.TeacherRescheduledMeeting(3, today, meetingUrl, "Algebra", today, yesterday, userUrl, "Ann", meetingUrl),
            Notification.ContractSignedUpStudentSingle(4, today, meetingUrl, "Algebra", today, userUrl, "Ann"),
        )
        lateinit var models: List<NotificationDisplayModel>
        // NotificationDisplayModel.from is called inside setContent, and waitForIdle lets that
        // composition run before models is read; the lateinit models would throw if read any
        // earlier.
        compose.setContent { models = notifications.map { NotificationDisplayModel.from(it) } }
        compose.waitForIdle()

        // A leftover "{{" means a placeholder was not filled. The content is passed as the failure
        // message so the broken text is shown.
        models.forEach { assertFalse(it.content, "{{" in it.content) }
        assertEquals("[Ann]($userUrl) left the classroom [Math]($meetingUrl).", models[0].content)
        assertEquals("Your meeting [Algebra]($meetingUrl) with [Ann]($userUrl) starts in 15 min.", models[1].content)
        // The contract text is checked only by its ending, the teacher link. The rescheduled
        // meeting at index 2 is checked only by the placeholder loop above.
        assertTrue(models[3].content, models[3].content.endsWith("Teacher: [Ann]($userUrl)"))
    }

    @Test
    fun replacingFillsBothSpacingsAndBreaksLines() {
        // Worked example: {{name}} and {{ name }} both become Ann, and <br> becomes a newline,
        // giving "Hi Ann, Ann\nBye".
        assertEquals("Hi Ann, Ann\nBye", "Hi {{name}}, {{ name }}<br>Bye".replacing("name" to "Ann"))
    }

    @Test
    fun markdownLinksKeepTheirTitleAndAnnotateTheUrl() {
        // "URL" is the annotation tag. The brackets and targets are removed, so "me" spans 3 until
        // 5 and "you" spans 10 until 13, with the end exclusive.
        val text = MarkdownParser("URL").parse("Hi [me](x) and [you](y)!")

        assertEquals("Hi me and you!", text.text)
        assertEquals(
            listOf(Triple("x", 3, 5), Triple("y", 10, 13)),
            text.getStringAnnotations("URL", 0, text.length).map { Triple(it.item, it.start, it.end) }
        )
    }

    // Actions

    @Test
    fun actionsOpenTheirUrlAndTheAppsOwnSchemeStaysInTheApp() {
        // Both action buttons are clicked, but only the meeting's web URL should arrive in opened.
        show(meetingStarted(1, today), Notification.ProfileDeclined(2, today, profileUrl))

        compose.onNodeWithText(context.getString(R.string.notifications__period__meeting_started__period__action))
            .performClick()
        compose.onNodeWithText(context.getString(R.string.notifications__period__profile_declined__period__action))
            .performClick()

        assertEquals(listOf(meetingUrl.toString()), opened)
    }

    @Test
    fun eachKindWithAnActionHasItsUrl() {
        // assertSame: URL.equals would resolve the host names.
        val other = URL("https://example.com/other")
        // ClassroomNewInvitation takes its action URL from its last argument, not from userUrl.
        assertSame(other, Notification.ClassroomNewInvitation(1, today, "Ann", userUrl, "Math", other).actionUrl)
        assertSame(other, Notification.ContractProlongOrderUnpaid(1, today, other).actionUrl)
        assertSame(meetingUrl, meetingStarted(1, today).actionUrl)
        // The cast reads actionUrl through the base type, so the check covers the property as
        // callers of Notification see it.
        assertSame(profileUrl, (Notification.ProfileDeclined(1, today, profileUrl) as Notification).actionUrl)
        assertSame(
            other,
            (Notification.TeacherRescheduledMeeting(1, today, meetingUrl, "Algebra", today, today, userUrl, "Ann", other)
                as Notification).actionUrl
        )
        // ContentLike has no action even though it is given a URL.
        assertNull(Notification.ContentLike(1, today, "Ann", userUrl, "Song", other).actionUrl)
    }
}

package com.calriza.chat.chat

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import com.calriza.chat.AppRule
import com.calriza.chat.R
import com.calriza.chat.presentation.activities.MainActivity
import com.calriza.chat.presentation.screens.chat.threads.ChatsListFragment
import com.sendbird.android.SendbirdChat
import com.sendbird.android.channel.GroupChannel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 7: the chats tab of home. */
@RunWith(RobolectricTestRunner::class)
class ChatsTest {
    @get:Rule
    val app = AppRule()

    private lateinit var userId: String

    @Before
    fun signIn() {
        userId = app.backend.addAccount("ann@example.test", "secret", "Ann", "Lee")
        app.storeTokensOf(userId)
    }

    private fun chatsTab(activity: MainActivity): ChatsListFragment {
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val home = navHost.childFragmentManager.primaryNavigationFragment!!
        return home.childFragmentManager.findFragmentById(R.id.home_container) as ChatsListFragment
    }

    private fun View.texts(): List<TextView> = when (this) {
        is TextView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun theChatsTabListsTheChannelsAndATapOpensItsMessages() {
        SendbirdChat.addChannel(userId, GroupChannel("sendbird_group_channel_1", "Maths club"))
        SendbirdChat.addChannel(userId, GroupChannel("sendbird_group_channel_2", "Physics"))
        val scenario = app.launch()
        app.waitUntil { app.backend.authorizedSockets(userId) == 1 }

        scenario.onActivity { activity ->
            val chats = chatsTab(activity)
            assertEquals(View.GONE, chats.requireView().findViewById<View>(R.id.emptyItem)!!.visibility)
            val list = chats.requireView().findViewById<View>(R.id.list)!!
            assertEquals(View.VISIBLE, list.visibility)
            val rows = list.texts()
            assertEquals(listOf("Maths club", "Physics"), rows.map { it.text.toString() })

            rows[1].performClick()
            val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            navHost.childFragmentManager.executePendingTransactions()
            assertEquals(R.id.messagesFragment, navHost.navController.currentDestination!!.id)
            val messages = navHost.childFragmentManager.primaryNavigationFragment!!
            messages.childFragmentManager.executePendingTransactions()
            assertEquals(listOf("Physics"), messages.requireView().texts().map { it.text.toString() })
            navHost.navController.popBackStack()
        }
        // Back on the list, each channel shows once.
        app.waitUntil {
            var rows: List<String>? = null
            scenario.onActivity { activity -> rows = chatsTab(activity).view?.findViewById<View>(R.id.list)?.texts()?.map { it.text.toString() } }
            rows == listOf("Maths club", "Physics")
        }
    }

    @Test
    fun beforeTheChatLoginTheChatsTabShowsTheEmptyItem() {
        // MainActivity alone signs in from the stored tokens without the splash's chat login.
        val scenario = app.track(ActivityScenario.launch(MainActivity::class.java))
        app.waitUntil { app.backend.authorizedSockets(userId) == 1 }

        scenario.onActivity { activity ->
            val view = chatsTab(activity).requireView()
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.emptyItem)!!.visibility)
            assertEquals(View.GONE, view.findViewById<View>(R.id.list)!!.visibility)
        }
    }
}

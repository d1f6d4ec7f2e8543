package com.calriza.chat.presentation.screens.notifications

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.paging.PagingData
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.map
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DbgTest {
    @get:Rule(order = 0)
    val componentActivity = object : ExternalResource() {
        override fun before() {
            val context: Application = ApplicationProvider.getApplicationContext()
            shadowOf(context.packageManager)
                .addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
        }
    }
    @get:Rule(order = 1)
    val compose = createComposeRule()

    private fun <T : Any> run(name: String, f: Flow<PagingData<T>>) {
        compose.setContent {
            val l = f.collectAsLazyPagingItems()
            println("DBG $name " + l.loadState.refresh + " " + l.itemCount)
        }
        compose.waitForIdle()
    }

    private val base = flowOf(PagingData.from(listOf(1, 2)))
    private val n = com.calriza.chat.presentation.screens.notifications.model.Notification.ProfileVerified(1, java.util.Date())
    @Test fun nvm() = run("nvm", NotificationsViewModel(flowOf(PagingData.from(listOf<com.calriza.chat.presentation.screens.notifications.model.Notification>(n)))).sectionedNotifications)
    @Test fun nvmMapped() = run("nvmMapped", flowOf(PagingData.from(listOf<com.calriza.chat.presentation.screens.notifications.model.Notification>(n))).map { p -> p.map { NotificationsViewModel.Item.NotificationItem(it) } })
    @Test fun nvmSep() = run("nvmSep", flowOf(PagingData.from(listOf<com.calriza.chat.presentation.screens.notifications.model.Notification>(n))).map { p -> p.map { NotificationsViewModel.Item.NotificationItem(it) }.insertSeparators { a: NotificationsViewModel.Item.NotificationItem?, b: NotificationsViewModel.Item.NotificationItem? -> if (a == null) NotificationsViewModel.Item.Separator else null } })
}

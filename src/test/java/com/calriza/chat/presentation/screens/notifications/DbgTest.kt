package com.calriza.chat.presentation.screens.notifications

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.flowOf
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

    @Test
    fun plain() {
        val f = flowOf(PagingData.from(listOf(1, 2)))
        compose.setContent {
            val l = f.collectAsLazyPagingItems()
            println("DBG plain " + l.loadState.refresh + " " + l.itemCount)
        }
        compose.waitForIdle()
    }

    @Test
    fun vm() {
        val vm = NotificationsViewModel(flowOf(PagingData.from(emptyList())))
        println("DBG ctx " + vm.viewModelScope.coroutineContext)
        compose.setContent {
            val l = vm.sectionedNotifications.collectAsLazyPagingItems()
            println("DBG vm " + l.loadState.refresh + " " + l.itemCount)
        }
        compose.waitForIdle()
        println("DBG main " + kotlinx.coroutines.Dispatchers.Main.javaClass + " " + kotlinx.coroutines.Dispatchers.Main)
        repeat(5) { compose.mainClock.advanceTimeByFrame(); org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(100) }
        compose.waitForIdle()
    }

    @Test
    fun vmCreatedInside() {
        compose.setContent {
            val vm = androidx.compose.runtime.remember { NotificationsViewModel(flowOf(PagingData.from(emptyList()))) }
            val l = vm.sectionedNotifications.collectAsLazyPagingItems()
            println("DBG vmInside " + l.loadState.refresh + " " + l.itemCount)
        }
        compose.waitForIdle()
    }
}

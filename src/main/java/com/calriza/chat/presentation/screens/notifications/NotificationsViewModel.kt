/*
 * Turns a paged stream of notifications into list items grouped by creation date. Each
 * notification is wrapped, and a header or separator is inserted between neighbours. The result is
 * cached in the view model's scope, so collectors reuse loaded pages.
 */
package com.calriza.chat.presentation.screens.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.map
import com.calriza.chat.presentation.screens.notifications.model.Notification
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class NotificationsViewModel(notifications: Flow<PagingData<Notification>>) : ViewModel() {

    val sectionedNotifications = notifications
        .map { pagingData ->
            pagingData.map { notification ->
                Item.NotificationItem(notification)
            }.insertSeparators { previous: Item.NotificationItem?, next: Item.NotificationItem? ->
                generateSeparator(previous, next)
            }
        }
        .cachedIn(viewModelScope)

    // A section header starts each new date; items within the same date get a plain separator.
    private fun generateSeparator(
        previous: Item.NotificationItem?,
        next: Item.NotificationItem?,
    ): Item? {
        // For dates A, A, B the list becomes header A, item, separator, item, header B, item.
        // Nothing follows the last item.
        return when {
            next == null -> null
            previous == null -> Item.SectionHeader(next.sectionTitle)
            previous.sectionTitle != next.sectionTitle -> Item.SectionHeader(next.sectionTitle)
            else -> Item.Separator
        }
    }

    sealed class Item {
        data object Separator : Item()
        data class SectionHeader(val title: String) : Item()
        data class NotificationItem(val notification: Notification) : Item() {
            /**
             * Computed once per item. Notifications with the same short-format date share a title.
             */
            val sectionTitle: String = dateFormatter.format(notification.createdAt)
        }
    }
}

/*
 * Turns the in-memory notifications storage into a no-argument function that paging code calls to
 * get a PagingSource.
 */
package com.calriza.chat.di

import androidx.paging.PagingSource

import com.calriza.chat.domain.usecases.notifications.InMemoryNotificationsStorage
import com.calriza.chat.presentation.screens.notifications.model.Notification

internal class NotificationsPagingSourceProvider(private val storage: InMemoryNotificationsStorage) : () -> PagingSource<Int, Notification> {
    /**
     * Delegates to the storage on every call, because Paging asks for a new source after each
     * invalidation.
     */
    override fun invoke(): PagingSource<Int, Notification> = storage.makePagingSource()
}

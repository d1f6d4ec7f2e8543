/*
 * Koin factory for NotificationsViewModel. It builds a paging flow whose remote mediator loads
 * notifications through the socket API into an in-memory storage, and whose paging source reads
 * from that same storage.
 */
package com.calriza.chat.di

import androidx.paging.Pager
import androidx.paging.PagingConfig

import com.calriza.chat.BuildConfig
import com.calriza.chat.domain.usecases.notifications.InMemoryNotificationsStorage
import com.calriza.chat.presentation.pagination.mediator.NotificationsRemoteMediator
import com.calriza.chat.presentation.screens.notifications.NotificationsViewModel
import com.calriza.chat.socket.SocketApi

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NotificationsViewModelDefinition : Function2<Scope, ParametersHolder, NotificationsViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): NotificationsViewModel {
        // The mediator and the paging source factory must share this one storage. Each view model
        // built here gets its own instance.
        val notificationsStorage = InMemoryNotificationsStorage(pageSize = BuildConfig.NOTIFICATIONS_LOAD_SIZE)
        // The storage and PagingConfig both use NOTIFICATIONS_LOAD_SIZE, so both are set to the
        // same page size. The flow from Pager is cold: nothing loads until the view model collects
        // it.
        return NotificationsViewModel(
            notifications = Pager(
                config = PagingConfig(pageSize = BuildConfig.NOTIFICATIONS_LOAD_SIZE),
                remoteMediator = NotificationsRemoteMediator(
                    socketApi = scope.get<SocketApi>(),
                    storage = notificationsStorage,
                ),
                pagingSourceFactory = NotificationsPagingSourceProvider(notificationsStorage),
            ).flow,
        )
    }
}

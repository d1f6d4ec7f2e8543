/*
 * Keeps an in-memory notification storage filled for Paging, from the socket API's paged fetches
 * and its live push of notices. Every load first makes sure one background collector stores each
 * pushed notice. Refresh loads page 1 when storage is empty; otherwise it walks pages from 1 until
 * one holds an already stored notification. Append derives its page number from the stored count,
 * and prepend never loads. IOException and HttpException become MediatorResult.Error instead of
 * propagating.
 */
package com.calriza.chat.presentation.pagination.mediator

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import com.calriza.chat.domain.usecases.notifications.InMemoryNotificationsStorage
import com.calriza.chat.domain.usecases.notifications.notification
import com.calriza.chat.presentation.screens.notifications.model.Notification
import com.calriza.chat.socket.SocketApi
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import retrofit2.HttpException

@OptIn(ExperimentalPagingApi::class)
class NotificationsRemoteMediator(
    private val socketApi: SocketApi,
    private val storage: InMemoryNotificationsStorage
) : RemoteMediator<Int, Notification>() {

    // Single-threaded dispatcher so the listener check and start cannot race
    @OptIn(ExperimentalCoroutinesApi::class)
    private var context: CoroutineDispatcher = Dispatchers.Default.limitedParallelism(1)
    /**
     * Non-null once the socket collector is running; it is read and set only on the
     * single-threaded context, so later loads skip starting another.
     */
    private var listener: Job? = null

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, Notification>
    ): MediatorResult {
        // The returned Job is not awaited, so the load goes on while the listener check runs in
        // the background.
        startListenToNewMessagesIfNeeded()

        return try {
            val pageSize = state.config.pageSize

            when (loadType) {
                LoadType.PREPEND -> {
                    MediatorResult.Success(endOfPaginationReached = true)
                }

                LoadType.REFRESH -> refresh(pageSize)

                LoadType.APPEND -> {
                    // Page numbers start at 1; with 45 stored and pageSize 20 this gives 45 / 20 +
                    // 1 = 3.
                    val nextPage = makeNextPageToLoad(pageSize)
                    fetch(nextPage, pageSize)
                }
            }
        } catch (e: IOException) {
            MediatorResult.Error(e)
        } catch (e: HttpException) {
            MediatorResult.Error(e)
        }
    }

    private fun makeNextPageToLoad(pageSize: Int) = storage.notificationsCount / pageSize + 1

    private suspend fun refresh(pageSize: Int): MediatorResult {
        if (storage.notificationsCount == 0) {
            return fetch(1, pageSize)
        }
        return fetchUpdates(pageSize)
    }

    private suspend fun fetchUpdates(pageSize: Int): MediatorResult {
        // Keeps loading pages until one contains an already stored notification
        suspend fun fetchUpdatesPage(page: Int): MediatorResult {
            val notifications = fetchNotifications(page, pageSize)
            // An empty page means the server has nothing further, so pagination is reported as
            // ended.
            if (notifications.isEmpty()) {
                return MediatorResult.Success(endOfPaginationReached = true)
            }
            // Checked before storing, since afterwards every item of this page would count as
            // stored.
            val hasOnlyNew = !storage.hasAnyStored(notifications)
            storage.store(notifications)
            // A known notification means the new ones have all been caught up, so recursion stops
            // but appending stays possible.
            if (!hasOnlyNew) {
                return MediatorResult.Success(endOfPaginationReached = false)
            }
            return fetchUpdatesPage(page + 1)
        }

        return fetchUpdatesPage(1)
    }

    private fun startListenToNewMessagesIfNeeded(): Job =
        CoroutineScope(context).launch {
            if (listener != null) return@launch
            // A child of the outer launch, so the outer job stays active as long as collection
            // runs.
            listener = launch {
                socketApi.notices()
                    .onEach { event ->
                        storage.store(listOf(event.data.notice.notification))
                    }
                    .collect()
            }
        }

    private suspend fun fetch(page: Int, pageSize: Int): MediatorResult {
        return try {
            val notifications = fetchNotifications(page, pageSize)
            storage.store(notifications)
            // A short page ends pagination; with pageSize 20, a page of 13 sets
            // endOfPaginationReached to true.
            MediatorResult.Success(endOfPaginationReached = notifications.size < pageSize)
        } catch (e: IOException) {
            MediatorResult.Error(e)
        } catch (e: HttpException) {
            MediatorResult.Error(e)
        }
    }

    private suspend fun fetchNotifications(page: Int, pageSize: Int): List<Notification> =
        socketApi.fetchNotifications(page, pageSize).data.results.map { it.notice.notification }
}

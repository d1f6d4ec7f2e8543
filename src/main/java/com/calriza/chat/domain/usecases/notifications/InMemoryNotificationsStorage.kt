package com.calriza.chat.domain.usecases.notifications

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.calriza.chat.presentation.screens.notifications.model.Notification
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps notifications in memory and serves them as pages through paging sources.
 */
class InMemoryNotificationsStorage(
    private val pageSize: Int,
) {
    val notificationsCount: Int
        get() = mutableNotifications.size
    /**
     * One thread at a time, so the map and page list are only written one call after another.
     */
    private val context = Dispatchers.Default.limitedParallelism(1)
    private val mutableNotifications = mutableMapOf<Int, Notification>()
    private var pagedNotifications: List<PagingSource.LoadResult.Page<Int, Notification>> = emptyList()
    private val pagingSources = mutableListOf<PagingSource<Int, Notification>>()

    /**
     * Returns true if any of the notifications is already stored in the in-memory cache.
     */
    fun hasAnyStored(notifications: List<Notification>): Boolean {
        return notifications.any { it.id in mutableNotifications }
    }

    /**
     * Stores the notifications in the in-memory cache and invalidates the paging sources.
     */
    suspend fun store(notifications: List<Notification>) {
        withContext(context) {
            // Same id overwrites the stored entry, so stored notifications stay unique.
            notifications.forEach { notification ->
                mutableNotifications[notification.id] = notification
            }
            val pagedList = mutableNotifications.values.toList()
                .sortedByDescending { it.createdAt }
                .chunked(pageSize)
            // Keys are page indexes: 25 notifications with pageSize 10 give pages 0, 1 and 2,
            // where page 1 has prevKey 0 and nextKey 2.
            pagedNotifications = pagedList.mapIndexed { index, notifications ->
                PagingSource.LoadResult.Page(
                    notifications,
                    if (index > 0) index - 1 else null,
                    if (index < pagedList.size - 1) index + 1 else null
                )
            }
        }
        withContext(Dispatchers.Main) {
            invalidatePagingSources()
        }
    }

    /**
     * Invalidates all created paging sources and forgets them,
     * since an invalidated paging source can't be used again.
     */
    private fun invalidatePagingSources() {
        // Looping over a copy keeps sources added during invalidation in the list.
        val sources = pagingSources.toList()
        pagingSources.clear()
        sources.forEach(PagingSource<*, *>::invalidate)
    }

    /**
     * Returns a paging source over the pages stored at the time of the call.
     */
    fun makePagingSource(): PagingSource<Int, Notification> {
        // Pages are captured now, so this source stays on one snapshot until a later store
        // invalidates it.
        val pages = pagedNotifications
        return object : PagingSource<Int, Notification>() {

            override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Notification> {
                if (pages.isEmpty()) {
                    return LoadResult.Page(emptyList(), null, null)
                }
                val index = params.key ?: 0
                return when {
                    // An out-of-range key gets an empty page whose key points back into range.
                    index < 0 -> LoadResult.Page(emptyList(), null, 0)
                    index >= pages.size -> LoadResult.Page(
                        emptyList(), maxOf(0, pages.size - 1), null
                    )
                    else -> pages[index]
                }
            }

            override fun getRefreshKey(state: PagingState<Int, Notification>): Int? {
                return state.anchorPosition?.let { anchorPosition ->
                    val page = state.closestPageToPosition(anchorPosition)
                    // A page's own index is prevKey + 1, or nextKey - 1 for the first page, which
                    // has no prevKey.
                    page?.prevKey?.plus(1)
                        ?: page?.nextKey?.minus(1)
                }
            }
        }.also(
            pagingSources::add
        )
    }
}

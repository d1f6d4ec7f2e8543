/*
 * Shows a paged, sectioned list of notifications in a fragment built with Compose. onCreateView
 * creates a ComposeView, runs its content inside AppUriHandler.startProvidingForComposable, and
 * passes the view model's paging flow to NotificationsScreen as LazyPagingItems.
 * NotificationsScreen uses the refresh load state to choose between a shimmer, an empty
 * placeholder or the list, and it refreshes the paging data on every lifecycle start. List rows
 * are section headers, notification cells or spacers, and a cell's action opens its URL through
 * the composition's LocalUriHandler. The previews feed fixed PagingData through a
 * MutableStateFlow, so they run without the view model.
 */
package com.calriza.chat.presentation.screens.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.LifecycleStartEffect
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.calriza.chat.R
import com.calriza.chat.designkit.components.NotificationCell
import com.calriza.chat.designkit.components.NotificationDisplayModel
import com.calriza.chat.designkit.components.NotificationsShimmeringView
import com.calriza.chat.designkit.components.PlaceholderView
import com.calriza.chat.designkit.components.SectionHeader
import com.calriza.chat.designkit.helpers.PreviewBox
import com.calriza.chat.presentation.activities.AppUriHandler
import com.calriza.chat.presentation.common.BaseFragment
import com.calriza.chat.presentation.screens.notifications.model.Notification
import java.net.URL
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.androidx.viewmodel.ext.android.viewModel

class NotificationsListFragment : BaseFragment() {

    /**
     * Koin resolves the view model lazily and scopes it to this fragment, so it survives
     * configuration changes while the fragment stays alive.
     */
    private val notificationsViewModel: NotificationsViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // requireContext throws if the fragment is not attached, but onCreateView only runs while
        // it is attached.
        return ComposeView(requireContext()).apply {
            setContent {
                // NotificationItem reads LocalUriHandler from inside this block, so the action
                // clicks in every cell use whatever handler this wrapper leaves in the
                // composition.
                AppUriHandler.startProvidingForComposable {
                    NotificationsScreen(
                        notificationsViewModel.sectionedNotifications
                            .collectAsLazyPagingItems()
                    )
                }
            }
        }
    }

    @Composable
    fun NotificationsScreen(notifications: LazyPagingItems<NotificationsViewModel.Item>) {
        val loadState = notifications.loadState
        // Branch order matters. A refresh that is still loading or has failed both show the
        // shimmer, so a failed load keeps the shimmer until the next refresh. The placeholder
        // appears only after a successful refresh with zero items, and every other state shows the
        // list.
        when {
            loadState.refresh is LoadState.Loading -> NotificationsShimmeringView()
            loadState.refresh is LoadState.Error -> NotificationsShimmeringView()
            loadState.refresh is LoadState.NotLoading && notifications.itemCount == 0 ->
                EmptyContent()

            else -> NotificationsList(notifications)
        }
        // Reload the list every time the screen is started again
        LifecycleStartEffect(key1 = true) {
            // With a constant key, the effect runs on each ON_START, including the first one. So
            // every time the screen becomes visible, the paging data reloads from the start. The
            // empty onStopOrDispose block is required by the API because there is nothing to undo.
            notifications.refresh()
            onStopOrDispose {
            }
        }
    }

    /**
     * LazyColumn reuses row compositions only between rows of the same content type, so each kind
     * of row gets its own type.
     */
    private fun contentType(item: NotificationsViewModel.Item): String {
        return when (item) {
            is NotificationsViewModel.Item.SectionHeader -> "SectionHeader"
            is NotificationsViewModel.Item.NotificationItem -> "NotificationItem"
            is NotificationsViewModel.Item.Separator -> "Separator"
        }
    }

    /**
     * Every key must be unique across the whole list. Headers use their title, notifications use
     * "id_" followed by their id, and separators return null so the caller falls back to the row
     * index. In the content preview, the keys run "Today", "id_0", 2, "id_1", "Yesterday", "id_2",
     * 6, "id_3", 8, "id_4".
     */
    private fun key(item: NotificationsViewModel.Item): Any? {
        return when (item) {
            is NotificationsViewModel.Item.SectionHeader -> item.title
            is NotificationsViewModel.Item.NotificationItem -> "id_" + item.notification.id
            is NotificationsViewModel.Item.Separator -> null
        }
    }

    @Composable
    private fun NotificationsList(notifications: LazyPagingItems<NotificationsViewModel.Item>) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(makeBackgroundColor()),
            contentPadding = getContentPadding()
        ) {
            // The key and contentType lambdas use peek, which does not trigger page loads. The
            // content lambda uses get, which lets paging fetch the next page as rows near the edge
            // become visible. A row that is not loaded yet peeks as null, so its key falls back to
            // the index and its content type is null.
            items(
                count = notifications.itemCount,
                key = { index -> notifications.peek(index)?.let { key(it) } ?: index },
                contentType = { index -> notifications.peek(index)?.let { contentType(it) } }
            ) { index ->
                when (val item = notifications[index]) {
                    is NotificationsViewModel.Item.SectionHeader -> SectionHeader(item.title)
                    is NotificationsViewModel.Item.NotificationItem -> NotificationItem(item.notification)
                    is NotificationsViewModel.Item.Separator -> Spacer(
                        modifier = Modifier.height(dimensionResource(R.dimen.notification_item_spacing))
                    )

                    // A null here is a placeholder for a row that has not loaded yet, so nothing
                    // is drawn for it.
                    null -> {}
                }
            }
        }
    }

    @Composable
    private fun getContentPadding(): PaddingValues {
        return PaddingValues(
            start = dimensionResource(R.dimen.notification_item_content_horizontal_padding),
            end = dimensionResource(R.dimen.notification_item_content_horizontal_padding),
            bottom = dimensionResource(R.dimen.notification_item_content_bottom_padding),
        )
    }

    @Composable
    private fun EmptyContent() {
        // The Box has no size modifier, so the background only covers the area the placeholder
        // takes up.
        Box(modifier = Modifier.background(makeBackgroundColor())) {
            PlaceholderView(stringResource(R.string.notifications_empty_list_title))
        }
    }

    @Composable
    private fun NotificationItem(notification: Notification) {
        // The handler has to be read here during composition, because composition locals cannot be
        // read inside the click lambda.
        val urlHandler = LocalUriHandler.current
        NotificationCell(
            model = NotificationDisplayModel.from(notification),
            onActionClick = { onNotificationActionClick(notification, urlHandler) },
        )
    }

    private fun onNotificationActionClick(
        notification: Notification,
        urlHandler: UriHandler
    ) {
        // When a notification has no actionUrl, the click does nothing.
        val url = notification.actionUrl ?: return
        // UriHandler.openUri takes a String, so the URL is converted first.
        urlHandler.openUri(url.toString())
    }

    @Composable
    private fun makeBackgroundColor(): Color {
        return colorResource(R.color.palette_catskill_white)
    }

    @Preview
    @Composable
    private fun NotificationsEmptyContentPreview() {
        // An empty PagingData refreshes with no items, so this preview shows the EmptyContent
        // branch.
        NotificationsPreviewView(PagingData.empty())
    }

    @Preview
    @Composable
    private fun NotificationsContentPreview() {
        // This sample has ten rows across two sections, with separators only between neighbouring
        // notifications and never after a header.
        NotificationsPreviewView(
            PagingData.from(
                listOf(
                    NotificationsViewModel.Item.SectionHeader("Today"),
                    NotificationsViewModel.Item.NotificationItem(
                        Notification.BillingPlanWasDeactivated(
                            id = 0,
                            createdAt = Date(),
                            reason = "Reason"
                        )
                    ),
                    NotificationsViewModel.Item.Separator,
                    NotificationsViewModel.Item.NotificationItem(
                        Notification.BillingPlanWillBeProlongSoon(
                            id = 1,
                            createdAt = Date(),
                            daysTillNextPayment = 5
                        )
                    ),
                    NotificationsViewModel.Item.SectionHeader("Yesterday"),
                    NotificationsViewModel.Item.NotificationItem(
                        Notification.ClassroomNewInvitation(
                            id = 2,
                            createdAt = Date(),
                            studentFullName = "Student",
                            studentUrl = URL("http://ya.ru"),
                            classroomTitle = "Classroom",
                            classroomUrl = URL("http://ya.ru")
                        )
                    ),
                    NotificationsViewModel.Item.Separator,
                    NotificationsViewModel.Item.NotificationItem(
                        Notification.ClassroomNewParticipant(
                            id = 3,
                            createdAt = Date(),
                            studentFullName = "Student",
                            studentUrl = URL("http://ya.ru"),
                            classroomTitle = "Classroom",
                            classroomUrl = URL("http://ya.ru")
                        )
                    ),
                    NotificationsViewModel.Item.Separator,
                    NotificationsViewModel.Item.NotificationItem(
                        Notification.ClassroomUserLeave(
                            id = 4,
                            createdAt = Date(),
                            studentFullName = "Student",
                            studentUrl = URL("http://ya.ru"),
                            classroomTitle = "Classroom",
                            classroomUrl = URL("http://ya.ru")
                        )
                    ),
                )
            )
        )
    }

    @Composable
    private fun NotificationsPreviewView(data: PagingData<NotificationsViewModel.Item>) {
        PreviewBox {
            // Wrapping the fixed data in a MutableStateFlow lets collectAsLazyPagingItems drive
            // NotificationsScreen without a view model. Note that the screen's
            // LifecycleStartEffect still calls refresh on this static data.
            NotificationsScreen(MutableStateFlow(data).collectAsLazyPagingItems())
        }
    }
}

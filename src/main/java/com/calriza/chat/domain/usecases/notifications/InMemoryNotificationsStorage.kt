/*
 * Stores notifications in memory and serves them to the Paging library, and converts socket
 * NoticeDto objects into presentation Notification values. store merges incoming items by id on a
 * one-at-a-time dispatcher and rebuilds a newest-first list of pages. It then invalidates, on the
 * main thread, every paging source handed out since the previous store. Each source from
 * makePagingSource reads the page list that existed when it was created, so callers must request a
 * new source after invalidation to see new data. The NoticeDto.notification getter maps each DTO
 * subtype to its matching Notification, field by field.
 */
package com.calriza.chat.domain.usecases.notifications

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.calriza.chat.presentation.screens.notifications.model.Notification
import com.calriza.chat.socket.SocketApi.BillingPlanWasDeactivatedDto
import com.calriza.chat.socket.SocketApi.BillingPlanWillBeProlongSoonDto
import com.calriza.chat.socket.SocketApi.ClassroomNewInvitationDto
import com.calriza.chat.socket.SocketApi.ClassroomNewParticipantDto
import com.calriza.chat.socket.SocketApi.ClassroomUserLeaveDto
import com.calriza.chat.socket.SocketApi.ClassroomWasRemovedDto
import com.calriza.chat.socket.SocketApi.ContentCommentDto
import com.calriza.chat.socket.SocketApi.ContentLikeDto
import com.calriza.chat.socket.SocketApi.ContentModerationUpdatedDto
import com.calriza.chat.socket.SocketApi.ContractProlongOrderUnpaidDto
import com.calriza.chat.socket.SocketApi.ContractSignedUpCourseDto
import com.calriza.chat.socket.SocketApi.ContractSignedUpRegularDto
import com.calriza.chat.socket.SocketApi.ContractSignedUpSingleDto
import com.calriza.chat.socket.SocketApi.ContractSignedUpStudentCourseDto
import com.calriza.chat.socket.SocketApi.ContractSignedUpStudentRegularDto
import com.calriza.chat.socket.SocketApi.ContractSignedUpStudentSingleDto
import com.calriza.chat.socket.SocketApi.DebugErrorDto
import com.calriza.chat.socket.SocketApi.MeetingComplaintReportedDto
import com.calriza.chat.socket.SocketApi.MeetingComplaintResolvedReporterDto
import com.calriza.chat.socket.SocketApi.MeetingComplaintResolvedTeacherDto
import com.calriza.chat.socket.SocketApi.MeetingInviteDto
import com.calriza.chat.socket.SocketApi.MeetingParticipantJoinedDto
import com.calriza.chat.socket.SocketApi.MeetingPurchaseWasCancelledDto
import com.calriza.chat.socket.SocketApi.MeetingReservationDto
import com.calriza.chat.socket.SocketApi.MeetingStartedDto
import com.calriza.chat.socket.SocketApi.MeetingStartedSingleDto
import com.calriza.chat.socket.SocketApi.MeetingWillStartDto
import com.calriza.chat.socket.SocketApi.MeetingWithStudentWillStartDto
import com.calriza.chat.socket.SocketApi.MeetingWithTeacherWillStartDto
import com.calriza.chat.socket.SocketApi.MyMeetingStartedDto
import com.calriza.chat.socket.SocketApi.MyMeetingStartedSingleDto
import com.calriza.chat.socket.SocketApi.NoticeDto
import com.calriza.chat.socket.SocketApi.ProfileDeclinedDto
import com.calriza.chat.socket.SocketApi.ProfileVerifiedDto
import com.calriza.chat.socket.SocketApi.StudentSuccessfullyEnrolledInMeetingDto
import com.calriza.chat.socket.SocketApi.SubscriberDto
import com.calriza.chat.socket.SocketApi.TeacherRescheduledMeetingDto
import com.calriza.chat.socket.SocketApi.VacationReminderDto
import com.calriza.chat.socket.SocketApi.YouSuccessfullyEnrolledInMeetingDto
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps notifications in memory and serves them as pages through paging sources.
 */
class InMemoryNotificationsStorage(
    private val pageSize: Int,
) {
    /**
     * Counts distinct ids rather than calls to store, because a repeated id overwrites its earlier
     * entry.
     */
    val notificationsCount: Int
        get() = mutableNotifications.size
    /**
     * A dispatcher with parallelism 1 runs at most one block at a time, so the merge and rebuild
     * in store never interleave with the lookup in hasAnyStored.
     */
    private val context = Dispatchers.Default.limitedParallelism(1)
    /**
     * Keyed by Notification.id, so storing a notification whose id is already present replaces it
     * instead of adding a second copy.
     */
    private val mutableNotifications = mutableMapOf<Int, Notification>()
    /**
     * The page at list index i has key i, prevKey i - 1 and nextKey i + 1, or null at either end.
     * The field is replaced with a new list on each store rather than changed in place, so a
     * paging source that captured the old list keeps a consistent view.
     */
    private var pagedNotifications: List<PagingSource.LoadResult.Page<Int, Notification>> = emptyList()
    /**
     * Holds each source returned by makePagingSource since the last invalidation, so the next
     * store can invalidate it.
     */
    private val pagingSources = mutableListOf<PagingSource<Int, Notification>>()

    /**
     * Returns true if any of the notifications is already stored in the in-memory cache.
     */
    suspend fun hasAnyStored(notifications: List<Notification>): Boolean = withContext(context) {
        // Matches by id only, not by content. An empty input list gives false.
        notifications.any { it.id in mutableNotifications }
    }

    /**
     * Stores the notifications in the in-memory cache and invalidates the paging sources.
     */
    suspend fun store(notifications: List<Notification>) {
        // Merging and rebuilding happen in one block, so the page list always matches the map at
        // the moment it is published.
        withContext(context) {
            // If the same id appears twice in one batch, the later entry wins.
            notifications.forEach { notification ->
                mutableNotifications[notification.id] = notification
            }
            // The pages are rebuilt from every stored item, not only the new ones. For example, 25
            // notifications with pageSize 10 become pages of 10, 10 and 5 items, newest first.
            // chunked throws for a pageSize that is not positive.
            val pagedList = mutableNotifications.values.toList()
                .sortedByDescending { it.createdAt }
                .chunked(pageSize)
            // With three pages, the keys are (prev null, next 1), (0, 2) and (1, null). A single
            // page has both keys null, and an empty map gives an empty list.
            pagedNotifications = pagedList.mapIndexed { index, notifications ->
                PagingSource.LoadResult.Page(
                    notifications,
                    if (index > 0) index - 1 else null,
                    if (index < pagedList.size - 1) index + 1 else null
                )
            }
        }
        // Invalidation runs only after the new pages are published, so a source created in
        // response to it already sees the new list.
        withContext(Dispatchers.Main) {
            invalidatePagingSources()
        }
    }

    /**
     * Invalidates all created paging sources and forgets them,
     * since an invalidated paging source can't be used again.
     */
    private fun invalidatePagingSources() {
        // Takes a copy and clears the list before invalidating. A source created while these are
        // being invalidated lands in the cleared list and stays live, and the loop never walks a
        // list that is being added to.
        val sources = pagingSources.toList()
        pagingSources.clear()
        sources.forEach(PagingSource<*, *>::invalidate)
    }

    /**
     * Returns a paging source over the pages stored at the time of the call.
     */
    fun makePagingSource(): PagingSource<Int, Notification> {
        // Captures the current snapshot reference. A later store replaces the field, but this
        // source keeps serving these pages until it is invalidated.
        val pages = pagedNotifications
        return object : PagingSource<Int, Notification>() {

            /**
             * Keys are page indexes into the captured list, and a stored page is returned as is,
             * with the neighbour keys set in store.
             */
            override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Notification> {
                // With nothing stored, one empty page with no keys ends paging in both directions.
                if (pages.isEmpty()) {
                    return LoadResult.Page(emptyList(), null, null)
                }
                // The first load usually has a null key, which starts at page 0, the newest
                // notifications.
                val index = params.key ?: 0
                return when {
                    // A negative key yields an empty page whose nextKey of 0 leads back to the
                    // first real page.
                    index < 0 -> LoadResult.Page(emptyList(), null, 0)
                    // A key past the end, for example 5 with 3 pages, yields an empty page with
                    // prevKey 2 and no nextKey. maxOf keeps prevKey at 0 or more.
                    index >= pages.size -> LoadResult.Page(
                        emptyList(), maxOf(0, pages.size - 1), null
                    )
                    else -> pages[index]
                }
            }

            /**
             * After invalidation, Paging calls this on the old source to choose the first key for
             * the new one.
             */
            override fun getRefreshKey(state: PagingState<Int, Notification>): Int? {
                // Without an anchor position, this returns null, and the next load starts from
                // page 0.
                return state.anchorPosition?.let { anchorPosition ->
                    val page = state.closestPageToPosition(anchorPosition)
                    // Recovers the anchor page's own index from its neighbours. For example,
                    // prevKey 0 gives 1, and a first page with nextKey 1 gives 0. A lone page with
                    // both keys null gives null. The new snapshot is paged by index, so the same
                    // index may hold different items if newer notifications shifted entries.
                    page?.prevKey?.plus(1)
                        ?: page?.nextKey?.minus(1)
                }
            }
        }.also(
            pagingSources::add
        )
    }
}

/**
 * Builds a fixed URL on each call for classroom notifications whose DTO carries no link, namely
 * ClassroomUserLeave and ClassroomWasRemoved.
 */
private fun classroomUrl() = URL("com.calriza.chat://")

/**
 * Builds a fixed URL on each call for ProfileDeclined, whose DTO carries no link.
 */
private fun profileUrl() = URL("com.calriza.chat://profile")

/**
 * This `when` has no else branch, so it compiles only while it covers every subtype of the sealed
 * NoticeDto. Adding a new DTO subtype breaks the build until a branch is added here. The getter
 * runs on every access and builds a fresh Notification each time. Every branch passes id and
 * created_at first. Course contracts report the first meeting's start time and the number of
 * meetings: a course of 8 meetings gives 8 and the begin time of the first. Single and regular
 * contracts use the first meeting's start time too. DebugError reads message directly instead of
 * params.
 */
val NoticeDto.notification: Notification get() = when (this) {
    is BillingPlanWasDeactivatedDto -> Notification.BillingPlanWasDeactivated(
        id,
        created_at,
        params.reason_for_deactivation
    )

    is BillingPlanWillBeProlongSoonDto -> Notification.BillingPlanWillBeProlongSoon(
        id,
        created_at,
        params.number_of_days_for_upcoming_payment
    )

    is ClassroomNewInvitationDto -> Notification.ClassroomNewInvitation(
        id,
        created_at,
        params.user_fullname,
        params.user_url,
        params.classroom_title,
        params.classroom_url
    )

    is ClassroomNewParticipantDto -> Notification.ClassroomNewParticipant(
        id,
        created_at,
        params.user_fullname,
        params.user_url,
        params.classroom_title,
        params.classroom_url
    )

    is ClassroomUserLeaveDto -> Notification.ClassroomUserLeave(
        id,
        created_at,
        params.user_fullname,
        params.user_url,
        params.classroom.title,
        classroomUrl()
    )

    is ClassroomWasRemovedDto -> Notification.ClassroomWasRemoved(
        id,
        created_at,
        params.classroom.title,
        classroomUrl()
    )

    is ContentCommentDto -> Notification.ContentComment(
        id,
        created_at,
        params.user_fullname,
        params.user_url,
        params.content_title,
        params.content_url
    )

    is ContentLikeDto -> Notification.ContentLike(
        id,
        created_at,
        params.user_fullname,
        params.user_url,
        params.content_title,
        params.content_url
    )

    is ContentModerationUpdatedDto -> when (status) {
        // Only APPROVED and SOFT_DECLINED map to their own types. All three outcomes pass the same
        // collection title and URL, so only the resulting type tells them apart.
        ContentModerationUpdatedDto.Status.APPROVED -> {
            Notification.ContentModerationUpdatedApproved(
                id,
                created_at,
                params.collection_title,
                params.collection_url
            )
        }

        // A soft decline gets its own type, separate from the hard decline that the else branch
        // below covers.
        ContentModerationUpdatedDto.Status.SOFT_DECLINED -> {
            Notification.ContentModerationUpdatedSoftDeclined(
                id,
                created_at,
                params.collection_title,
                params.collection_url
            )
        }

        else -> {
            // Unknown or missing status -> same as HARD_DECLINED
            Notification.ContentModerationUpdatedHardDeclined(
                id,
                created_at,
                params.collection_title,
                params.collection_url
            )
        }
    }

    is ContractProlongOrderUnpaidDto -> Notification.ContractProlongOrderUnpaid(
        id,
        created_at,
        params.processing_url
    )

    is ContractSignedUpSingleDto -> Notification.ContractSignedUpSingle(
        id,
        created_at,
        params.firstMeeting.meeting_join_url,
        params.firstMeeting.meeting_title,
        params.firstMeeting.meeting_begin_at,
        params.user_url,
        params.user_fullname
    )

    is ContractSignedUpCourseDto -> Notification.ContractSignedUpCourse(
        id,
        created_at,
        params.firstMeeting.meeting_join_url,
        params.firstMeeting.meeting_title,
        params.firstMeeting.meeting_begin_at,
        params.meetings.size
    )

    is ContractSignedUpRegularDto -> Notification.ContractSignedUpRegular(
        id,
        created_at,
        params.firstMeeting.meeting_join_url,
        params.firstMeeting.meeting_title,
        params.firstMeeting.meeting_begin_at
    )

    is ContractSignedUpStudentSingleDto -> Notification.ContractSignedUpStudentSingle(
        id,
        created_at,
        params.firstMeeting.meeting_join_url,
        params.firstMeeting.meeting_title,
        params.firstMeeting.meeting_begin_at,
        params.teacher_url,
        params.teacher_fullname
    )

    is ContractSignedUpStudentCourseDto -> Notification.ContractSignedUpStudentCourse(
        id,
        created_at,
        params.firstMeeting.meeting_join_url,
        params.firstMeeting.meeting_title,
        params.firstMeeting.meeting_begin_at,
        params.meetings.size,
        params.teacher_url,
        params.teacher_fullname
    )

    is ContractSignedUpStudentRegularDto -> Notification.ContractSignedUpStudentRegular(
        id,
        created_at,
        params.firstMeeting.meeting_join_url,
        params.firstMeeting.meeting_title,
        params.firstMeeting.meeting_begin_at,
        params.teacher_url,
        params.teacher_fullname
    )

    is MeetingComplaintReportedDto -> Notification.MeetingComplaintReported(
        id,
        created_at,
        params.meeting_join_url,
        params.meeting_title,
        params.student_url,
        params.student_fullname
    )

    is MeetingComplaintResolvedReporterDto -> Notification.MeetingComplaintResolvedReporter(
        id,
        created_at,
        params.meeting_join_url,
        params.meeting_title
    )

    is MeetingComplaintResolvedTeacherDto -> Notification.MeetingComplaintResolvedTeacher(
        id,
        created_at,
        params.meeting_join_url,
        params.meeting_title,
        params.student_url,
        params.student_fullname
    )

    is MeetingInviteDto -> Notification.MeetingInvite(
        id,
        created_at,
        params.meeting_join_url,
        params.meeting_title,
        params.meeting_begin_at,
        params.author_url,
        params.author_fullname
    )

    is MeetingParticipantJoinedDto -> Notification.MeetingParticipantJoined(
        id,
        created_at,
        params.meeting_join_url,
        params.meeting_title,
        params.user_url,
        params.user_fullname
    )

    is MeetingPurchaseWasCancelledDto -> Notification.MeetingPurchaseWasCancelled(
        id,
        created_at,
        params.meeting_join_url,
        params.meeting_title
    )

    is MeetingReservationDto -> Notification.MeetingReservation(
        id,
        created_at,
        params.meeting_join_url,
        params.meeting_title,
        params.meeting_begin_at
    )

    is MeetingStartedSingleDto -> Notification.MeetingStartedSingle(
        id,
        created_at,
        params.meeting_join_url,
        params.author_url,
        params.author_fullname
    )

    is MeetingStartedDto -> Notification.MeetingStarted(
        id,
        created_at,
        params.meeting_join_url,
        params.meeting_title,
        params.author_url,
        params.author_fullname
    )

    is MeetingWillStartDto -> Notification.MeetingWillStart(
        id,
        created_at,
        params.delay_to_begin_min,
        params.meeting_join_url,
        params.meeting_title,
    )

    is MeetingWithStudentWillStartDto -> Notification.MeetingWithStudentWillStart(
        id,
        created_at,
        params.delay_to_begin_min,
        params.meeting_join_url,
        params.meeting_title,
        params.participant_url,
        params.participant_fullname
    )

    is MeetingWithTeacherWillStartDto -> Notification.MeetingWithTeacherWillStart(
        id,
        created_at,
        params.delay_to_begin_min,
        params.meeting_join_url,
        params.meeting_title,
        params.teacher_url,
        params.teacher_fullname
    )

    is MyMeetingStartedSingleDto -> Notification.MyMeetingStartedSingle(
        id,
        created_at,
        params.meeting_join_url,
        params.participant_url,
        params.participant_fullname
    )

    is MyMeetingStartedDto -> Notification.MyMeetingStarted(
        id,
        created_at,
        params.meeting_join_url,
        params.meeting_title
    )

    is ProfileDeclinedDto -> Notification.ProfileDeclined(
        id,
        created_at,
        profileUrl()
    )

    is ProfileVerifiedDto -> Notification.ProfileVerified(
        id,
        created_at
    )

    is StudentSuccessfullyEnrolledInMeetingDto -> Notification.StudentSuccessfullyEnrolledInMeeting(
        id,
        created_at,
        params.meeting_join_url,
        params.meeting_title,
        params.meeting_begin_at,
        params.participant_url,
        params.participant_fullname
    )

    is SubscriberDto -> Notification.Subscriber(
        id,
        created_at,
        params.user_url,
        params.user_fullname
    )

    is TeacherRescheduledMeetingDto -> Notification.TeacherRescheduledMeeting(
        id,
        created_at,
        params.meeting_join_url,
        params.meeting_title,
        params.meeting_begin_at,
        params.begin_at,
        params.author_url,
        params.author_fullname,
        params.meeting_join_url
    )

    is VacationReminderDto -> Notification.VacationReminder(
        id,
        created_at,
        params.vacation_begin_at,
        params.vacation_end_at
    )

    is YouSuccessfullyEnrolledInMeetingDto -> Notification.YouSuccessfullyEnrolledInMeeting(
        id,
        created_at,
        params.meeting_join_url,
        params.meeting_title,
        params.meeting_begin_at,
        params.teacher_url,
        params.teacher_fullname
    )

    is DebugErrorDto -> Notification.DebugError(id, created_at, message)
}

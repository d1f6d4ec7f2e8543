/*
 * Two mappings over Notification, both written as when expressions without an else branch. Kotlin
 * accepts these only when every subtype is covered, so adding a subtype fails to compile until
 * both mappings get a branch. The first mapping turns a notification into a
 * NotificationDisplayModel by calling the companion factory that matches its subtype. The second
 * picks the URL a notification leads to, returning null for kinds that link nowhere. A maintainer
 * adding a kind therefore decides both how it looks and whether it has a link.
 */
package com.calriza.chat.presentation.screens.notifications

import androidx.compose.runtime.Composable
import com.calriza.chat.designkit.components.NotificationDisplayModel
import com.calriza.chat.presentation.screens.notifications.model.Notification
import java.net.URL

@Composable
internal fun NotificationDisplayModel.Companion.from(notification: Notification) =
    when (notification) {
        is Notification.ClassroomNewInvitation -> classroomNewInvitation(
            createdAt = notification.createdAt,
            studentFullName = notification.studentFullName,
            studentUrl = notification.studentUrl,
            classroomTitle = notification.classroomTitle,
            classroomUrl = notification.classroomUrl
        )

        is Notification.MeetingParticipantJoined -> meetingParticipantJoined(
            createdAt = notification.createdAt,
            meetingTitle = notification.meetingTitle,
            meetingJoinUrl = notification.meetingJoinUrl,
            userFullName = notification.userFullName,
            userUrl = notification.userUrl
        )

        is Notification.MeetingWillStart -> meetingWillStart(
            createdAt = notification.createdAt,
            delayToBeginMin = notification.minutesTillMeeting,
            meetingTitle = notification.meetingTitle,
            meetingJoinUrl = notification.meetingJoinUrl
        )

        is Notification.MeetingStartedSingle -> meetingStartedSingle(
            createdAt = notification.createdAt,
            authorFullName = notification.authorFullName,
            authorUrl = notification.authorUrl
        )

        is Notification.MeetingStarted -> meetingStarted(
            createdAt = notification.createdAt,
            meetingTitle = notification.meetingTitle,
            meetingJoinUrl = notification.meetingJoinUrl,
            authorFullName = notification.authorFullName,
            authorUrl = notification.authorUrl
        )

        is Notification.MeetingInvite -> meetingInvite(
            createdAt = notification.createdAt,
            meetingTitle = notification.meetingTitle,
            meetingJoinUrl = notification.meetingJoinUrl,
            meetingStartDate = notification.meetingBeginAt,
            authorFullName = notification.authorFullName,
            authorUrl = notification.authorUrl
        )

        is Notification.ClassroomNewParticipant -> classroomNewParticipant(
            createdAt = notification.createdAt,
            studentFullName = notification.studentFullName,
            studentUrl = notification.studentUrl,
            classroomTitle = notification.classroomTitle,
            classroomUrl = notification.classroomUrl
        )

        is Notification.MeetingPurchaseWasCancelled -> meetingPurchaseWasCancelled(
            createdAt = notification.createdAt,
            meetingTitle = notification.meetingTitle,
            meetingJoinUrl = notification.meetingJoinUrl
        )

        is Notification.MeetingReservation -> meetingReservation(
            createdAt = notification.createdAt,
            meetingTitle = notification.meetingTitle,
            meetingJoinUrl = notification.meetingJoinUrl,
            meetingStartDate = notification.meetingBeginAt
        )

        is Notification.TeacherRescheduledMeeting -> teacherRescheduledMeeting(
            createdAt = notification.createdAt,
            meetingTitle = notification.meetingTitle,
            meetingJoinUrl = notification.meetingJoinUrl,
            authorFullName = notification.authorFullName,
            authorUrl = notification.authorUrl,
            meetingStartDate = notification.meetingBeginAt,
            newMeetingStartDate = notification.newMeetingBeginAt
        )

        is Notification.ContractSignedUpSingle -> contractSignedUpSingle(
            createdAt = notification.createdAt,
            meetingTitle = notification.meetingTitle,
            meetingJoinUrl = notification.meetingJoinUrl,
            meetingStartDate = notification.meetingBeginAt,
            studentFullName = notification.studentFullName,
            studentUrl = notification.studentUrl
        )

        is Notification.MyMeetingStartedSingle -> myMeetingStartedSingle(
            createdAt = notification.createdAt,
            participantFullName = notification.participantFullName,
            participantUrl = notification.participantUrl
        )

        is Notification.MyMeetingStarted -> myMeetingStarted(
            createdAt = notification.createdAt,
            meetingTitle = notification.meetingTitle,
            meetingJoinUrl = notification.meetingJoinUrl
        )

        is Notification.StudentSuccessfullyEnrolledInMeeting -> studentSuccessfullyEnrolledInMeeting(
            createdAt = notification.createdAt,
            meetingStartDate = notification.meetingBeginAt,
            meetingTitle = notification.meetingTitle,
            meetingJoinUrl = notification.meetingJoinUrl,
            studentFullName = notification.studentFullName,
            studentUrl = notification.studentUrl
        )

        is Notification.YouSuccessfullyEnrolledInMeeting -> youSuccessfullyEnrolledInMeeting(
            createdAt = notification.createdAt,
            meetingStartDate = notification.meetingBeginAt,
            meetingTitle = notification.meetingTitle,
            meetingJoinUrl = notification.meetingJoinUrl,
            teacherFullName = notification.teacherFullName,
            teacherUrl = notification.teacherUrl
        )

        is Notification.MeetingComplaintReported -> meetingComplaintReported(
            createdAt = notification.createdAt,
            meetingTitle = notification.meetingTitle,
            meetingJoinUrl = notification.meetingJoinUrl,
            studentFullName = notification.studentFullName,
            studentUrl = notification.studentUrl
        )

        is Notification.MeetingComplaintResolvedTeacher -> meetingComplaintResolvedTeacher(
            createdAt = notification.createdAt,
            meetingTitle = notification.meetingTitle,
            meetingJoinUrl = notification.meetingJoinUrl,
            studentFullName = notification.studentFullName,
            studentUrl = notification.studentUrl
        )

        is Notification.MeetingComplaintResolvedReporter -> meetingComplaintResolvedReporter(
            createdAt = notification.createdAt,
            meetingTitle = notification.meetingTitle,
            meetingJoinUrl = notification.meetingJoinUrl,
        )

        is Notification.ContractSignedUpCourse -> contractSignedUpCourse(
            createdAt = notification.createdAt,
            meetingTitle = notification.meetingTitle,
            meetingJoinUrl = notification.meetingJoinUrl,
            firstMeetingStartDate = notification.firstMeetingBeginAt,
            numberOfClasses = notification.meetingsCount
        )

        is Notification.ContractSignedUpRegular -> contractSignedUpRegular(
            createdAt = notification.createdAt,
            meetingTitle = notification.meetingTitle,
            meetingJoinUrl = notification.meetingJoinUrl,
            meetingStartDate = notification.meetingBeginAt
        )

        is Notification.ContentComment -> contentComment(
            createdAt = notification.createdAt,
            userFullName = notification.userFullName,
            userUrl = notification.userUrl,
            collectionTitle = notification.collectionTitle,
            collectionUrl = notification.collectionUrl
        )

        is Notification.ContentLike -> contentLike(
            createdAt = notification.createdAt,
            userFullName = notification.userFullName,
            userUrl = notification.userUrl,
            contentTitle = notification.contentTitle,
            contentUrl = notification.contentUrl
        )

        is Notification.ContentModerationUpdatedApproved -> contentModerationUpdatedApproved(
            createdAt = notification.createdAt,
            collectionTitle = notification.collectionTitle,
            collectionUrl = notification.collectionUrl
        )

        is Notification.ContentModerationUpdatedSoftDeclined -> contentModerationUpdatedSoftDeclined(
            createdAt = notification.createdAt,
            collectionTitle = notification.collectionTitle,
            collectionUrl = notification.collectionUrl
        )

        is Notification.ContentModerationUpdatedHardDeclined -> contentModerationUpdatedHardDeclined(
            createdAt = notification.createdAt,
            collectionTitle = notification.collectionTitle,
            collectionUrl = notification.collectionUrl
        )

        is Notification.Subscriber -> subscriber(
            createdAt = notification.createdAt,
            userFullName = notification.userFullName,
            userUrl = notification.userUrl
        )

        is Notification.ClassroomWasRemoved -> classroomWasRemoved(
            createdAt = notification.createdAt,
            classroomTitle = notification.classroomTitle,
            classroomUrl = notification.classroomUrl
        )

        is Notification.ClassroomUserLeave -> classroomUserLeave(
            createdAt = notification.createdAt,
            studentFullName = notification.studentFullName,
            studentUrl = notification.studentUrl,
            classroomTitle = notification.classroomTitle,
            classroomUrl = notification.classroomUrl
        )

        is Notification.DebugError -> debugError(
            createdAt = notification.createdAt,
            text = notification.message
        )

        is Notification.ProfileVerified -> profileVerified(createdAt = notification.createdAt)
        is Notification.ProfileDeclined -> profileDeclined(createdAt = notification.createdAt)

        is Notification.ContractProlongOrderUnpaid -> contractProlongOrderUnpaid(createdAt = notification.createdAt)
        is Notification.ContractSignedUpStudentCourse -> contractSignedUpStudentCourse(
            createdAt = notification.createdAt,
            meetingTitle = notification.meetingTitle,
            meetingJoinUrl = notification.meetingJoinUrl,
            meetingStartDate = notification.meetingBeginAt,
            numberOfClasses = notification.meetingsCount,
            teacherFullName = notification.teacherFullName,
            teacherUrl = notification.teacherUrl
        )

        is Notification.ContractSignedUpStudentRegular -> contractSignedUpStudentRegular(
            createdAt = notification.createdAt,
            meetingTitle = notification.meetingTitle,
            meetingJoinUrl = notification.meetingJoinUrl,
            meetingStartDate = notification.meetingBeginAt,
            teacherFullName = notification.teacherFullName,
            teacherUrl = notification.teacherUrl,
        )

        is Notification.ContractSignedUpStudentSingle -> contractSignedUpStudentSingle(
            createdAt = notification.createdAt,
            meetingTitle = notification.meetingTitle,
            meetingJoinUrl = notification.meetingJoinUrl,
            meetingStartDate = notification.meetingBeginAt,
            teacherFullName = notification.teacherFullName,
            teacherUrl = notification.teacherUrl
        )

        is Notification.BillingPlanWasDeactivated -> billingPlanWasDeactivated(
            createdAt = notification.createdAt, reason = notification.reason
        )

        is Notification.VacationReminder -> vacationReminder(
            createdAt = notification.createdAt,
            vacationBeginAt = notification.vacationBeginAt,
            vacationEndAt = notification.vacationEndAt,
        )

        is Notification.BillingPlanWillBeProlongSoon -> billingPlanWillBeProlongSoon(
            createdAt = notification.createdAt, numberOfDays = notification.daysTillNextPayment
        )

        is Notification.MeetingWithStudentWillStart -> meetingWithStudentWillStart(
            createdAt = notification.createdAt,
            meetingTitle = notification.meetingTitle,
            meetingJoinUrl = notification.meetingJoinUrl,
            studentFullName = notification.studentFullName,
            studentUrl = notification.studentUrl,
            delayToBeginMin = notification.minutesTillMeeting
        )

        is Notification.MeetingWithTeacherWillStart -> meetingWithTeacherWillStart(
            createdAt = notification.createdAt,
            meetingTitle = notification.meetingTitle,
            meetingJoinUrl = notification.meetingJoinUrl,
            teacherFullName = notification.teacherFullName,
            teacherUrl = notification.teacherUrl,
            delayToBeginMin = notification.minutesTillMeeting
        )
    }

// Link the notification points to, or null if it has none.
internal val Notification.actionUrl: URL?
    get() = when (this) {
        is Notification.BillingPlanWasDeactivated,
        is Notification.BillingPlanWillBeProlongSoon -> null

        is Notification.ClassroomNewInvitation -> classroomUrl
        is Notification.ClassroomNewParticipant -> classroomUrl
        is Notification.ClassroomUserLeave -> classroomUrl

        is Notification.ClassroomWasRemoved,
        is Notification.ContentComment,
        is Notification.ContentLike,
        is Notification.ContentModerationUpdatedApproved,
        is Notification.ContentModerationUpdatedHardDeclined,
        is Notification.ContentModerationUpdatedSoftDeclined -> null

        is Notification.ContractProlongOrderUnpaid -> processingUrl

        is Notification.ContractSignedUpCourse,
        is Notification.ContractSignedUpRegular,
        is Notification.ContractSignedUpSingle,
        is Notification.ContractSignedUpStudentCourse,
        is Notification.ContractSignedUpStudentRegular,
        is Notification.ContractSignedUpStudentSingle,
        is Notification.MeetingComplaintReported,
        is Notification.MeetingComplaintResolvedReporter,
        is Notification.MeetingComplaintResolvedTeacher -> null

        is Notification.MeetingInvite -> meetingJoinUrl
        is Notification.MeetingParticipantJoined -> meetingJoinUrl
        is Notification.MeetingPurchaseWasCancelled -> null
        is Notification.MeetingReservation -> meetingJoinUrl
        is Notification.MeetingStarted -> meetingJoinUrl
        is Notification.MeetingStartedSingle -> meetingJoinUrl
        is Notification.MeetingWillStart -> meetingJoinUrl
        is Notification.MeetingWithStudentWillStart -> meetingJoinUrl
        is Notification.MeetingWithTeacherWillStart -> meetingJoinUrl
        is Notification.MyMeetingStarted -> meetingJoinUrl
        is Notification.MyMeetingStartedSingle -> meetingJoinUrl
        is Notification.ProfileDeclined -> actionUrl
        is Notification.ProfileVerified -> null
        is Notification.StudentSuccessfullyEnrolledInMeeting -> meetingJoinUrl
        is Notification.Subscriber -> null
        is Notification.TeacherRescheduledMeeting -> actionUrl
        is Notification.VacationReminder -> null
        is Notification.YouSuccessfullyEnrolledInMeeting -> meetingJoinUrl
        is Notification.DebugError -> null
    }

/*
 * Models notifications as a closed set of immutable data variants that share an integer id and a
 * creation Date through the sealed base. Because the hierarchy is sealed, a when over Notification
 * can cover every variant without an else branch, so adding a variant makes each such exhaustive
 * when fail to compile until it handles the new case. Each variant holds only the links, titles,
 * names, times and counts its message needs, as URL, String, Date and Int values, and nothing here
 * validates them. Data classes give each variant equality, hashing, toString and copy built from
 * its constructor properties, including id and createdAt.
 */
package com.calriza.chat.presentation.screens.notifications.model

import java.net.URL
import java.util.Date

/**
 * id and createdAt are declared open so each variant overrides them in its own primary
 * constructor, which puts them in every variant's generated equals, hashCode, toString and copy.
 * Nothing here keeps ids unique across variants.
 */
sealed class Notification(
    open val id: Int,
    open val createdAt: Date
) {

    /**
     * Has the same fields as ClassroomNewParticipant and ClassroomUserLeave, so only the class
     * tells them apart. Data-class equality also compares the class, so instances of two of these
     * types with identical values are still unequal.
     */
    data class ClassroomNewInvitation(
        override val id: Int,
        override val createdAt: Date,
        val studentFullName: String,
        val studentUrl: URL,
        val classroomTitle: String,
        val classroomUrl: URL
    ) : Notification(
        id = id,
        createdAt = createdAt
    )

    /**
     * Pairs a student's name and link with a classroom's title and link, in the same shape as its
     * two neighbours.
     */
    data class ClassroomNewParticipant(
        override val id: Int,
        override val createdAt: Date,
        val studentFullName: String,
        val studentUrl: URL,
        val classroomTitle: String,
        val classroomUrl: URL
    ) : Notification(
        id = id,
        createdAt = createdAt
    )

    data class ClassroomUserLeave(
        override val id: Int,
        override val createdAt: Date,
        val studentFullName: String,
        val studentUrl: URL,
        val classroomTitle: String,
        val classroomUrl: URL
    ) : Notification(
        id = id,
        createdAt = createdAt
    )

    /**
     * Carries only the classroom's title and link, with no student fields.
     */
    data class ClassroomWasRemoved(
        override val id: Int,
        override val createdAt: Date,
        val classroomTitle: String,
        val classroomUrl: URL
    ) : Notification(
        id = id,
        createdAt = createdAt
    )

    /**
     * daysTillNextPayment is a plain Int with no range check, so zero or a negative count is
     * stored as given.
     */
    data class BillingPlanWillBeProlongSoon(
        override val id: Int,
        override val createdAt: Date,
        val daysTillNextPayment: Int
    ) : Notification(
        id = id,
        createdAt = createdAt
    )

    /**
     * reason is free text, kept exactly as it was passed in.
     */
    data class BillingPlanWasDeactivated(
        override val id: Int,
        override val createdAt: Date,
        val reason: String
    ) : Notification(
        id = id,
        createdAt = createdAt
    )

    /**
     * Refers to a collection by title and link, while ContentLike names its target as content.
     */
    data class ContentComment(
        override val id: Int,
        override val createdAt: Date,
        val userFullName: String,
        val userUrl: URL,
        val collectionTitle: String,
        val collectionUrl: URL,
    ) : Notification(id, createdAt)

    data class ContentLike(
        override val id: Int,
        override val createdAt: Date,
        val userFullName: String,
        val userUrl: URL,
        val contentTitle: String,
        val contentUrl: URL,
    ) : Notification(id, createdAt)

    /**
     * The three moderation variants have the same shape, and the outcome is carried only by the
     * class. Code that needs the outcome has to match on the type, since no field holds it.
     */
    data class ContentModerationUpdatedApproved(
        override val id: Int,
        override val createdAt: Date,
        val collectionTitle: String,
        val collectionUrl: URL,
    ) : Notification(id, createdAt)

    data class ContentModerationUpdatedHardDeclined(
        override val id: Int,
        override val createdAt: Date,
        val collectionTitle: String,
        val collectionUrl: URL,
    ) : Notification(id, createdAt)

    data class ContentModerationUpdatedSoftDeclined(
        override val id: Int,
        override val createdAt: Date,
        val collectionTitle: String,
        val collectionUrl: URL,
    ) : Notification(id, createdAt)

    /**
     * Carries only a processing link, with no title, person or amount.
     */
    data class ContractProlongOrderUnpaid(
        override val id: Int,
        override val createdAt: Date,
        val processingUrl: URL,
    ) : Notification(id, createdAt)

    /**
     * Holds the first meeting's start, shown as the first class, with the number of meetings.
     */
    data class ContractSignedUpCourse(
        override val id: Int,
        override val createdAt: Date,
        val meetingJoinUrl: URL,
        val meetingTitle: String,
        val firstMeetingBeginAt: Date,
        val meetingsCount: Int
    ) : Notification(id, createdAt)

    /**
     * Holds a single begin time and no meetings count, unlike ContractSignedUpCourse.
     */
    data class ContractSignedUpRegular(
        override val id: Int,
        override val createdAt: Date,
        val meetingJoinUrl: URL,
        val meetingTitle: String,
        val meetingBeginAt: Date
    ) : Notification(id, createdAt)

    /**
     * Adds the student's link and name to the fields of the regular variant.
     */
    data class ContractSignedUpSingle(
        override val id: Int,
        override val createdAt: Date,
        val meetingJoinUrl: URL,
        val meetingTitle: String,
        val meetingBeginAt: Date,
        val studentUrl: URL,
        val studentFullName: String
    ) : Notification(id, createdAt)

    /**
     * Names the teacher where the non-student variants name nothing or a student, and
     * meetingsCount is an unchecked Int.
     */
    data class ContractSignedUpStudentCourse(
        override val id: Int,
        override val createdAt: Date,
        val meetingJoinUrl: URL,
        val meetingTitle: String,
        val meetingBeginAt: Date,
        val meetingsCount: Int,
        val teacherUrl: URL,
        val teacherFullName: String
    ) : Notification(id, createdAt)

    /**
     * Has the same fields as ContractSignedUpStudentSingle, so only the class distinguishes the
     * two.
     */
    data class ContractSignedUpStudentRegular(
        override val id: Int,
        override val createdAt: Date,
        val meetingJoinUrl: URL,
        val meetingTitle: String,
        val meetingBeginAt: Date,
        val teacherUrl: URL,
        val teacherFullName: String
    ) : Notification(id, createdAt)

    data class ContractSignedUpStudentSingle(
        override val id: Int,
        override val createdAt: Date,
        val meetingJoinUrl: URL,
        val meetingTitle: String,
        val meetingBeginAt: Date,
        val teacherUrl: URL,
        val teacherFullName: String
    ) : Notification(id, createdAt)

    /**
     * Carries a raw message string and no links.
     */
    data class DebugError(
        override val id: Int,
        override val createdAt: Date,
        val message: String
    ) : Notification(id, createdAt)

    /**
     * Names the reporting student next to the meeting's link and title.
     */
    data class MeetingComplaintReported(
        override val id: Int,
        override val createdAt: Date,
        val meetingJoinUrl: URL,
        val meetingTitle: String,
        val studentUrl: URL,
        val studentFullName: String
    ) : Notification(id, createdAt)

    /**
     * Holds only the meeting link and title, without the student fields that
     * MeetingComplaintResolvedTeacher keeps.
     */
    data class MeetingComplaintResolvedReporter(
        override val id: Int,
        override val createdAt: Date,
        val meetingJoinUrl: URL,
        val meetingTitle: String
    ) : Notification(id, createdAt)

    /**
     * Names the inviting author and carries the meeting's start time.
     */
    data class MeetingInvite(
        override val id: Int,
        override val createdAt: Date,
        val meetingJoinUrl: URL,
        val meetingTitle: String,
        val meetingBeginAt: Date,
        val authorUrl: URL,
        val authorFullName: String,
    ) : Notification(id, createdAt)

    data class MeetingParticipantJoined(
        override val id: Int,
        override val createdAt: Date,
        val meetingJoinUrl: URL,
        val meetingTitle: String,
        val userUrl: URL,
        val userFullName: String,
    ) : Notification(id, createdAt)

    data class MeetingComplaintResolvedTeacher(
        override val id: Int,
        override val createdAt: Date,
        val meetingJoinUrl: URL,
        val meetingTitle: String,
        val studentUrl: URL,
        val studentFullName: String,
    ) : Notification(id, createdAt)

    /**
     * Has no person fields, only the meeting link, title and start.
     */
    data class MeetingReservation(
        override val id: Int,
        override val createdAt: Date,
        val meetingJoinUrl: URL,
        val meetingTitle: String,
        val meetingBeginAt: Date,
    ) : Notification(id, createdAt)

    data class MeetingPurchaseWasCancelled(
        override val id: Int,
        override val createdAt: Date,
        val meetingJoinUrl: URL,
        val meetingTitle: String,
    ) : Notification(id, createdAt)

    data class MeetingStarted(
        override val id: Int,
        override val createdAt: Date,
        val meetingJoinUrl: URL,
        val meetingTitle: String,
        val authorUrl: URL,
        val authorFullName: String,
    ) : Notification(id, createdAt)

    /**
     * Has no meetingTitle, unlike MeetingStarted, so anything rendering it has only the author and
     * the link to show.
     */
    data class MeetingStartedSingle(
        override val id: Int,
        override val createdAt: Date,
        val meetingJoinUrl: URL,
        val authorUrl: URL,
        val authorFullName: String,
    ) : Notification(id, createdAt)

    /**
     * minutesTillMeeting is not validated; for example, 15 and -5 are both stored as given.
     */
    data class MeetingWillStart(
        override val id: Int,
        override val createdAt: Date,
        val minutesTillMeeting: Int,
        val meetingJoinUrl: URL,
        val meetingTitle: String,
    ) : Notification(id, createdAt)

    data class MeetingWithStudentWillStart(
        override val id: Int,
        override val createdAt: Date,
        val minutesTillMeeting: Int,
        val meetingJoinUrl: URL,
        val meetingTitle: String,
        val studentUrl: URL,
        val studentFullName: String,
    ) : Notification(id, createdAt)

    /**
     * Fully qualifies Date and URL. These resolve to the same types as the imported names, so
     * these variants pass the base constructor exactly the same values as the others.
     */
    data class MyMeetingStartedSingle(
        override val id: Int,
        override val createdAt: java.util.Date,
        val meetingJoinUrl: java.net.URL,
        val participantUrl: java.net.URL,
        val participantFullName: String
    ): Notification(id, createdAt)

    data class MyMeetingStarted(
        override val id: Int,
        override val createdAt: java.util.Date,
        val meetingJoinUrl: java.net.URL,
        val meetingTitle: String
    ): Notification(id, createdAt)

    /**
     * Carries nothing beyond id and createdAt, so two instances with equal id and time compare
     * equal.
     */
    data class ProfileVerified(
        override val id: Int,
        override val createdAt: java.util.Date
    ): Notification(id, createdAt)

    /**
     * actionUrl is its only field beyond the shared pair.
     */
    data class ProfileDeclined(
        override val id: Int,
        override val createdAt: java.util.Date,
        val actionUrl: java.net.URL
    ): Notification(id, createdAt)

    /**
     * Matches MeetingWithStudentWillStart, with teacher fields in place of student ones.
     */
    data class MeetingWithTeacherWillStart(
        override val id: Int,
        override val createdAt: java.util.Date,
        val minutesTillMeeting: Int,
        val meetingJoinUrl: java.net.URL,
        val meetingTitle: String,
        val teacherUrl: java.net.URL,
        val teacherFullName: String
    ): Notification(id, createdAt)

    data class StudentSuccessfullyEnrolledInMeeting(
        override val id: Int,
        override val createdAt: java.util.Date,
        val meetingJoinUrl: java.net.URL,
        val meetingTitle: String,
        val meetingBeginAt: java.util.Date,
        val studentUrl: java.net.URL,
        val studentFullName: String
    ): Notification(id, createdAt)

    /**
     * Names a user and their link, with no meeting or content fields.
     */
    data class Subscriber(
        override val id: Int,
        override val createdAt: Date,

        val userUrl: URL,
        val userFullName: String,
    ) : Notification(id, createdAt)

    /**
     * Keeps both the previous meetingBeginAt and newMeetingBeginAt, and nothing checks that they
     * differ or in what order they fall. copy() is shallow, so a copy shares these mutable Date
     * objects with the source.
     */
    data class TeacherRescheduledMeeting(
        override val id: Int,
        override val createdAt: Date,

        val meetingJoinUrl: URL,
        val meetingTitle: String,
        val meetingBeginAt: Date,
        val newMeetingBeginAt: Date,
        val authorUrl: URL,
        val authorFullName: String,
        val actionUrl: URL,
    ) : Notification(id, createdAt)

    /**
     * Matches StudentSuccessfullyEnrolledInMeeting but names the teacher instead of the student.
     */
    data class YouSuccessfullyEnrolledInMeeting(
        override val id: Int,
        override val createdAt: Date,

        val meetingJoinUrl: URL,
        val meetingTitle: String,
        val meetingBeginAt: Date,
        val teacherUrl: URL,
        val teacherFullName: String,
    ) : Notification(id, createdAt)

    /**
     * Nothing checks that vacationBeginAt comes before vacationEndAt, so both are stored as given.
     */
    data class VacationReminder(
        override val id: Int,
        override val createdAt: Date,

        val vacationBeginAt: Date,
        val vacationEndAt: Date,
    ) : Notification(id, createdAt)
}

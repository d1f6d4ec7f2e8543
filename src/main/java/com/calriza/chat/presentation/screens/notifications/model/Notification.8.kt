package com.calriza.chat.presentation.screens.notifications.model

import java.net.URL
import java.util.Date

// Notification types, each a data class carrying its own fields on top of the
// shared id and creation date.
sealed class Notification(
    open val id: Int,
    open val createdAt: Date
) {
    /**
     * Overriding id and createdAt as constructor properties puts them in each data class's equals,
     * hashCode and copy. Because the class is sealed, a new subtype breaks every exhaustive when
     * over Notification until it is handled.
     */
    data class Subscriber(
        override val id: Int,
        override val createdAt: Date,

        val userUrl: URL,
        val userFullName: String,
    ) : Notification(id, createdAt)

    /**
     * Holds both the earlier start, meetingBeginAt, and its replacement, newMeetingBeginAt.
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

    data class YouSuccessfullyEnrolledInMeeting(
        override val id: Int,
        override val createdAt: Date,

        val meetingJoinUrl: URL,
        val meetingTitle: String,
        val meetingBeginAt: Date,
        val teacherUrl: URL,
        val teacherFullName: String,
    ) : Notification(id, createdAt)

    data class VacationReminder(
        override val id: Int,
        override val createdAt: Date,

        val vacationBeginAt: Date,
        val vacationEndAt: Date,
    ) : Notification(id, createdAt)
}

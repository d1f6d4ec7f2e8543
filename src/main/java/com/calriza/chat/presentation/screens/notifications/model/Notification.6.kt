package com.calriza.chat.presentation.screens.notifications.model

import java.net.URL
import java.util.Date

/**
 * Sealed: a when over Notification without else must list every subclass, so adding one breaks
 * such whens at compile time.
 */
sealed class Notification(
    open val id: Int,
    open val createdAt: Date,
) {
    /**
     * Equality and hashCode compare the URL fields, which java.net.URL may do by resolving hosts.
     */
    data class MeetingStarted(
        override val id: Int,
        override val createdAt: Date,
        val meetingJoinUrl: URL,
        val meetingTitle: String,
        val authorUrl: URL,
        val authorFullName: String,
    ) : Notification(id, createdAt)

    data class MeetingStartedSingle(
        override val id: Int,
        override val createdAt: Date,
        val meetingJoinUrl: URL,
        val authorUrl: URL,
        val authorFullName: String,
    ) : Notification(id, createdAt)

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

}

package com.calriza.chat.presentation.screens.notifications.model

import java.net.URL
import java.util.Date

/**
 * Base of the Notification hierarchy: every variant carries an id and a
 * creation date, plus the meeting-related data it needs.
 */
sealed class Notification(
    open val id: Int,
    open val createdAt: Date,
) {
    /**
     * Equality and hashing of each variant include id and createdAt, so identical meeting data
     * under different ids stays distinct. URL fields compare through java.net.URL.equals, which
     * resolves host names.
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

    data class MeetingReservation(
        override val id: Int,
        override val createdAt: Date,
        val meetingJoinUrl: URL,
        val meetingTitle: String,
        val meetingBeginAt: Date,
    ) : Notification(id, createdAt)

    /**
     * Exhaustive when expressions over Notification stop compiling when a variant is added until
     * they handle it.
     */
    data class MeetingPurchaseWasCancelled(
        override val id: Int,
        override val createdAt: Date,
        val meetingJoinUrl: URL,
        val meetingTitle: String,
    ) : Notification(id, createdAt)

}

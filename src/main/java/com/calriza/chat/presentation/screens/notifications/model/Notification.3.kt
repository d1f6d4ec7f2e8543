package com.calriza.chat.presentation.screens.notifications.model

import java.net.URL
import java.util.Date

/**
 * Sealed, so a when over notifications must handle all four variants; each redeclares id and
 * createdAt so they count in its data-class equals, hashCode and copy.
 */
sealed class Notification(open val id: Int, open val createdAt: Date) {

    /**
     * Holds the last meeting's start rather than one begin time, unlike the other variants.
     */
    data class ContractSignedUpCourse(
        override val id: Int,
        override val createdAt: Date,
        val meetingJoinUrl: URL,
        val meetingTitle: String,
        val lastMeetingBeginAt: Date,
        val meetingsCount: Int
    ) : Notification(id, createdAt)

    data class ContractSignedUpRegular(
        override val id: Int,
        override val createdAt: Date,
        val meetingJoinUrl: URL,
        val meetingTitle: String,
        val meetingBeginAt: Date
    ) : Notification(id, createdAt)

    data class ContractSignedUpSingle(
        override val id: Int,
        override val createdAt: Date,
        val meetingJoinUrl: URL,
        val meetingTitle: String,
        val meetingBeginAt: Date,
        val studentUrl: URL,
        val studentFullName: String
    ) : Notification(id, createdAt)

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
}

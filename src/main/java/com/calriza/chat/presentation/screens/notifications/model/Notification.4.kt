package com.calriza.chat.presentation.screens.notifications.model

import java.net.URL
import java.util.Date

/**
 * Sealed, so a when over Notification without an else branch must list every subclass. Adding a
 * subclass breaks those until it is handled.
 */
sealed class Notification (
    open val id: Int,
    open val createdAt: Date
) {
    /**
     * The generated equals and hashCode compare the URL fields, and java.net.URL resolves host
     * names for that, so comparing or hashing may block on the network.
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

    data class DebugError(
        override val id: Int,
        override val createdAt: Date,
        val message: String
    ) : Notification(id, createdAt)

    data class MeetingComplaintReported(
        override val id: Int,
        override val createdAt: Date,
        val meetingJoinUrl: URL,
        val meetingTitle: String,
        val studentUrl: URL,
        val studentFullName: String
    ) : Notification(id, createdAt)

    data class MeetingComplaintResolvedReporter(
        override val id: Int,
        override val createdAt: Date,
        val meetingJoinUrl: URL,
        val meetingTitle: String
    ) : Notification(id, createdAt)

}

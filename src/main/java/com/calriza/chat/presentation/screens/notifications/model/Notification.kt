package com.calriza.chat.presentation.screens.notifications.model

import java.net.URL
import java.util.Date

// Base type for notifications: a shared id and creation date,
// with nested variants for billing plans and classrooms.
sealed class Notification(
    open val id: Int,
    open val createdAt: Date
) {

    /**
     * Adding a variant makes every exhaustive when over Notification stop compiling until it
     * handles the new case. Equality on these data classes covers id, createdAt and every field,
     * and URL fields compare through URL.equals, which may resolve host names over the network.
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
     * These fields match ClassroomNewInvitation, so only the type tells the two events apart.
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
     * This variant carries no student fields.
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

    data class BillingPlanWillBeProlongSoon(
        override val id: Int,
        override val createdAt: Date,
        val daysTillNextPayment: Int
    ) : Notification(
        id = id,
        createdAt = createdAt
    )

    data class BillingPlanWasDeactivated(
        override val id: Int,
        override val createdAt: Date,
        val reason: String
    ) : Notification(
        id = id,
        createdAt = createdAt
    )
}

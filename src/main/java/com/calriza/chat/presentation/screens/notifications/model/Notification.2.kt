package com.calriza.chat.presentation.screens.notifications.model

import java.net.URL
import java.util.Date

/**
 * Sealed, so a `when` over the subtypes is exhaustive and a new subtype must be handled
 * everywhere. Each subtype overrides id and createdAt in its constructor so both take part in its
 * equals, hashCode and copy.
 */
sealed class Notification(
    open val id: Int,
    open val createdAt: Date,
) {

    /**
     * Links to a collection, while ContentLike links to a single content item.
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
     * The only subtype with no title; processingUrl is its sole link.
     */
    data class ContractProlongOrderUnpaid(
        override val id: Int,
        override val createdAt: Date,
        val processingUrl: URL,
    ) : Notification(id, createdAt)
}

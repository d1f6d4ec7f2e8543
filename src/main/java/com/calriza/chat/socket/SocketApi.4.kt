package com.calriza.chat.socket

import java.net.URL
import java.util.Date

class SocketApi {
    /**
     * Sealed, so a when over NoticeDto can be exhaustive without an else branch.
     */
    sealed class NoticeDto

    data class ContentModerationUpdatedDto(
        val id: Int,
        val created_at: Date,
        val params: Params
    ) : NoticeDto() {
        /**
         * Any moderation code other than 1, 2 or 3 yields null instead of throwing, so callers
         * must handle an unrecognized status.
         */
        val status: Status?
            get() = when (params.item.moderation_status) {
                STATUS_OK -> Status.APPROVED
                STATUS_SOFT_DECLINE -> Status.SOFT_DECLINED
                STATUS_HARD_DECLINE -> Status.HARD_DECLINED
                else -> null
            }

        data class Params(
            val item: CollectionItem,
            val collection_url: URL,
            val collection_title: String,
        )

        data class CollectionItem(val moderation_status: Int)

        enum class Status {
            APPROVED, SOFT_DECLINED, HARD_DECLINED
        }

        private companion object {
            const val STATUS_OK = 1
            const val STATUS_SOFT_DECLINE = 2
            const val STATUS_HARD_DECLINE = 3
        }
    }

    data class ContractProlongOrderUnpaidDto(
        val id: Int,
        val created_at: Date,
        val params: Params
    ) : NoticeDto() {

        data class Params(
            val processing_url: URL
        )
    }

    data class ContractSignedUpCourseDto(
        val id: Int,
        val created_at: Date,
        val params: Params
    ) : NoticeDto() {
        data class Params(
            val meetings: List<Meeting>
        ) {
            /**
             * Throws NoSuchElementException when meetings is empty, as does lastMeeting; with a
             * single meeting both return that same one.
             */
            val firstMeeting: Meeting
                get() = meetings.first()
            val lastMeeting: Meeting
                get() = meetings.last()
        }

        data class Meeting(
            val meeting_join_url: URL,
            val meeting_title: String,
            val meeting_begin_at: Date,
        )
    }
}

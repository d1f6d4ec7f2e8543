package com.calriza.chat.socket

import java.net.URL
import java.util.Date

/**
 * NoticeDto is sealed, so its subtypes are exactly those nested here. A `when` over it needs no
 * else, and adding a subtype breaks such `when` expressions until they handle it.
 */
class SocketApi {

    //TODO NAMING CONVENTION
    sealed class NoticeDto

    data class MeetingStartedDto(
        val id: Int,
        val created_at: Date,
        val params: Params
    ) : NoticeDto() {
        data class Params(
            val author_fullname: String,
            val author_url: URL,
            val meeting_join_url: URL,
            val meeting_title: String
        )
    }

    data class MeetingStartedSingleDto(
        val id: Int,
        val created_at: Date,
        val params: Params
    ) : NoticeDto() {
        data class Params(
            val author_url: URL,
            val author_fullname: String,
            val meeting_join_url: URL
        )
    }

    /**
     * This holds a plain Int constant, not an enum class, so nothing limits a meeting type value
     * to the declared constants.
     */
    class MeetingTypeEnum {
        companion object {
            const val SINGLE = 1
        }
    }

    data class MeetingWillStartDto(
        val id: Int,
        val created_at: Date,
        val params: Params
    ) : NoticeDto() {
        data class Params(
            val meeting_title: String,
            val meeting_join_url: URL,
            val delay_to_begin_min: Int
        )
    }

    data class MeetingWithStudentWillStartDto(
        val id: Int,
        val created_at: Date,
        val params: Params
    ) : NoticeDto() {
        data class Params(
            val meeting_title: String,
            val meeting_join_url: URL,
            val participant_url: URL,
            val participant_fullname: String,
            val delay_to_begin_min: Int
        )
    }

}

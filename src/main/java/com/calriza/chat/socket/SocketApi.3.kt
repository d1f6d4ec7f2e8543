package com.calriza.chat.socket

import java.net.URL
import java.util.Date

class SocketApi {

    /**
     * Sealed, so a `when` over NoticeDto is exhaustive across the four subclasses below, and
     * adding a subclass makes each such `when` handle it.
     */
    sealed class NoticeDto(
    )

    data class ClassroomUserLeaveDto(
        val id: Int,
        val created_at: Date,
        val params: Params,
    ) : SocketApi.NoticeDto() {
        data class Params(
            val classroom: Classroom,
            val user_url: URL,
            val user_fullname: String,
        )

        /**
         * Separate from ClassroomWasRemovedDto.Classroom despite the same shape.
         */
        data class Classroom(
            val title: String,
        )
    }

    data class ClassroomWasRemovedDto(
        val id: Int,
        val created_at: Date,
        val params: Params,
    ) : SocketApi.NoticeDto() {
        data class Params(
            val classroom: Classroom,
        )

        data class Classroom(
            val title: String,
        )
    }

    data class ContentLikeDto(
        val id: Int,
        val created_at: Date,
        val params: Params,
    ) : SocketApi.NoticeDto() {
        data class Params(
            val user_url: URL,
            val user_fullname: String,
            val content_url: URL,
            val content_title: String,
        )
    }

    data class ContentCommentDto(
        val id: Int,
        val created_at: Date,
        val params: Params,
    ) : SocketApi.NoticeDto() {
        /**
         * Same fields as ContentLikeDto.Params but a distinct type, so neither can stand in for
         * the other.
         */
        data class Params(
            val user_url: URL,
            val user_fullname: String,
            val content_url: URL,
            val content_title: String,
        )
    }

}

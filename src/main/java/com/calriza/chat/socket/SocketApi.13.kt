package com.calriza.chat.socket

import java.net.URL
import java.util.Date

class SocketApi {

    /**
     * Only deleted_at is nullable, so every other field must be present to build this object.
     */
    data class QuestionAttachmentDto(
        val id: Int,
        val file_url: String,
        val created_at: Date,
        val updated_at: Date,
        val url: URL,
        val question_id: Int,
        val deleted_at: Date?,
    )

    /**
     * Sealed, so a `when` over NoticeDto is exhaustive across only these three subclasses, and a
     * new notice type breaks such expressions until it is handled.
     */
    sealed class NoticeDto

    data class YouSuccessfullyEnrolledInMeetingDto(
        val id: Int,
        val created_at: Date,
        val params: Params,
    ) : NoticeDto() {
        data class Params(
            val meeting_begin_at: Date,
            val meeting_title: String,
            val meeting_join_url: URL,
            val teacher_url: URL,
            val teacher_fullname: String,
        )
    }

    data class VacationReminderDto(
        val id: Int,
        val created_at: Date,
        val params: Params,
    ) : NoticeDto() {
        data class Params(
            val vacation_begin_at: Date,
            val vacation_end_at: Date,
        )
    }

    data class TeacherRescheduledMeetingDto(
        val id: Int,
        val created_at: Date,
        val params: Params,
    ) : NoticeDto() {
        data class Params(
            val meeting_title: String,
            val meeting_join_url: URL,
            val author_url: URL,
            val author_fullname: String,
            val meeting_begin_at: Date,
            val begin_at: Date,
        )
    }

}

package com.calriza.chat.socket

import java.net.URL
import java.util.Date

class SocketApi {

    // Notice DTO types for contract sign-up notices (regular, single and student-course variants)
    // with their nested meeting and parameter types.
    sealed class NoticeDto

    data class ContractSignedUpRegularDto(
        val id: Int,
        val created_at: Date,
        val params: Params
    ) : NoticeDto() {

        data class Params(
            val meetings: List<Meeting>
        ) {
            /**
             * Throws if meetings is empty.
             */
            val firstMeeting get() = meetings.first()
        }

        /**
         * Each notice declares its own Meeting, so the three Meeting types are not
         * interchangeable.
         */
        data class Meeting(
            val meeting_join_url: URL,
            val meeting_title: String,
            val meeting_begin_at: Date
        )
    }

    data class ContractSignedUpSingleDto(
        val id: Int,
        val created_at: Date,
        val params: Params
    ) : NoticeDto() {

        data class Params(
            val user_url: URL,
            val user_fullname: String,
            val meetings: List<Meeting>
        ) {
            /**
             * Throws if meetings is empty.
             */
            val firstMeeting get() = meetings.first()
        }

        data class Meeting(
            val meeting_join_url: URL,
            val meeting_title: String,
            val meeting_begin_at: Date
        )
    }

    data class ContractSignedUpStudentCourseDto(
        val id: Int,
        val created_at: Date,
        val params: Params
    ) : NoticeDto() {

        data class Params(
            val teacher_url: URL,
            val teacher_fullname: String,
            val meetings: List<Meeting>
        ) {
            /**
             * first() throws NoSuchElementException on an empty meetings list, so callers need at
             * least one meeting.
             */
            val firstMeeting get() = meetings.first()

            /**
             * last() also throws when empty; with one meeting it equals firstMeeting.
             */
            val lastMeeting get() = meetings.last()
        }

        data class Meeting(
            val meeting_join_url: URL,
            val meeting_title: String,
            val meeting_begin_at: Date
        )
    }

}

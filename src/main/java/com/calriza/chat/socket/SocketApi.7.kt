package com.calriza.chat.socket

import java.net.URL
import java.util.Date

@Suppress("unused")
class SocketApi {

    data class FetchNotificationsResponse(val data: Data) {

        data class Data(val results: List<NoticeContainerDto>)
    }

    class NoticeContainerDto(val notice: NoticeDto)

    /**
     * Sealed: every notice kind is declared as a subclass here, so a when over NoticeDto can cover
     * all kinds without an else branch.
     */
    sealed class NoticeDto

    /**
     * Private, so only SocketApi builds page requests. Because event is in the body, equals, copy
     * and toString ignore it.
     */
    private data class GetNotificationsPageMessage(val data: Data) {

        // Socket event name sent with every page request
        val event = "notices"

        companion object {
            fun make(page: Int, pageSize: Int) = GetNotificationsPageMessage(Data(page, pageSize))
        }

        data class Data(val page: Int, val pageSize: Int)
    }

    data class MeetingComplaintReportedDto(
        val id: Int,
        val created_at: Date,
        val params: Params
    ) :
        NoticeDto() {

        data class Params(
            val meeting_join_url: URL,
            val meeting_title: String,
            val student_url: URL,
            val student_fullname: String
        )
    }

    /**
     * Unlike the teacher variant, the reporter notice carries no student fields.
     */
    data class MeetingComplaintResolvedReporterDto(
        val id: Int,
        val created_at: Date,
        val params: Params
    ) :
        NoticeDto() {

        data class Params(
            val meeting_join_url: URL,
            val meeting_title: String
        )
    }

    data class MeetingComplaintResolvedTeacherDto(
        val id: Int,
        val created_at: Date,
        val params: Params
    ) :
        NoticeDto() {

        data class Params(
            val meeting_join_url: URL,
            val meeting_title: String,
            val student_url: URL,
            val student_fullname: String
        )
    }

}

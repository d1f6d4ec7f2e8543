package com.calriza.chat.socket

import java.net.URL
import java.util.Date

@Suppress("unused")
class SocketApi {
    // sockets
    sealed class SocketStatusDto {
        object Connected : SocketStatusDto()
        object Connecting : SocketStatusDto()
        object Disconnecting : SocketStatusDto()
        object Disconnected : SocketStatusDto()
        object Reconnecting : SocketStatusDto()
        object Starting : SocketStatusDto()
        object Ending : SocketStatusDto()
        object Error : SocketStatusDto()
    }

    /**
     * Sealed, so a when expression over notices must handle every subclass declared here.
     */
    sealed class NoticeDto
    data class ContractSignedUpStudentRegularDto(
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
             * Throws NoSuchElementException when meetings is empty. The getter reads the list on
             * every access, so nothing is cached.
             */
            val firstMeeting : Meeting get() = meetings.first()
        }

        data class Meeting(
            val meeting_join_url: URL,
            val meeting_title: String,
            val meeting_begin_at: Date
        )
    }

    data class DebugErrorDto(
        val id: Int,
        val created_at: Date,
        val message: String
    ) : NoticeDto()

    data class ContractSignedUpStudentSingleDto (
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
             * Same rule as the regular notice: an empty meetings list makes this throw.
             */
            val firstMeeting : Meeting get() = meetings.first()
        }
        data class Meeting(
            val meeting_join_url: URL,
            val meeting_title: String,
            val meeting_begin_at: Date
        )
    }

    class EUServiceType{
        companion object {
            /**
             * Plain Int codes. Values outside 1 to 4 match no constant.
             */
            const val SINGLE = 1
            const val REGULAR = 2
            const val MINI = 3
            const val COURSE = 4
        }
    }

    private data class EventWithType(val event: String) {
        /**
         * rawValue keeps the lowercase event string apart from the constant name.
         */
        enum class EventType(val rawValue: String) {
            NOTICES("notices"),
            NOTICE("notice"),
        }
    }
}

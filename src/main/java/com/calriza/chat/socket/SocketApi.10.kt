package com.calriza.chat.socket

import java.net.URL
import java.util.Date

class SocketApi(
) {
    data class MyMeetingStartedDto(
        val id: Int,
        val created_at: Date,
        val params: Params,
    ) : NoticeDto() {
        data class Params(
            val meeting_join_url: URL,
            val meeting_title: String,
        )
    }

    data class MyMeetingStartedSingleDto(
        val id: Int,
        val created_at: Date,
        val params: Params,
    ) : NoticeDto() {
        data class Params(
            val meeting_join_url: URL,
            val participant_fullname: String,
            val participant_url: URL,
        )
    }

    data class MeetingWithTeacherWillStartDto(
        val id: Int,
        val created_at: Date,
        val params: Params,
    ) : NoticeDto() {
        data class Params(
            val meeting_title: String,
            val meeting_join_url: URL,
            val teacher_url: URL,
            val teacher_fullname: String,
            val delay_to_begin_min: Int,
        )
    }

    /**
     * Sealed, so a `when` over a notice can be exhaustive across the three notice classes here;
     * adding a notice type makes every such exhaustive `when` fail to compile until it handles it.
     */
    sealed class NoticeDto

    class NoticeContainerDto(
        val notice: NoticeDto,
    )

    /**
     * These are `const`, so callers compile the numbers in directly; changing one needs those
     * callers rebuilt.
     */
    class ModerationStatusEnum {
        companion object {
            const val APPROVED: Int = 1
            const val SOFT_DECLINED: Int = 2
            const val HARD_DECLINED: Int = 3
        }
    }
}

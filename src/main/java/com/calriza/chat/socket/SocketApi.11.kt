package com.calriza.chat.socket

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import java.util.Date

// Notice containers and the deserializer that turns a notice's type into the matching notice DTO.
object SocketApi {

    class NoticeDtoDeserializer : JsonDeserializer<NoticeDto> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ) : NoticeDto {
            // The type code and params are read from the whole notice object. The fallback message
            // reuses this type, so it must be parsed before the try block.
            val noticeType : NoticeType = context.deserialize(json, NoticeType::class.java)

            // Any JsonParseException from the type mapping, including the one thrown for unknown
            // codes, turns into a DebugErrorDto instead of failing the whole notice. The fallback
            // reads the same json again, so a notice without a usable id or created_at can still
            // throw from here.
            return try {
                deserialize(json, noticeType, context)
            } catch (e: JsonParseException) {
                val data : NoticeIdAndDate = context.deserialize(json, NoticeIdAndDate::class.java)
                DebugErrorDto(data.id, data.created_at, """
                    Unable to parse type: ${noticeType.type}
                    id: ${data.id}
                    date: ${data.created_at}
                    """.trimIndent())
            }
        }

        /**
         * Params and its fields are nullable because only some notice types carry them. Each
         * branch guards its checks with ?. for that reason.
         */
        data class NoticeType(
            val type: Int,
            val params: Params?
        ) {
            data class Params(
                val meeting_type: Int?,
                val teacher_id: String?,
                val service_type: Int?
            )
        }

        // Maps the server's notification type code to its DTO; signed-up contracts are split further
        // by service type and started meetings by meeting type.
        private fun deserialize(json: JsonElement, type: NoticeType, context: JsonDeserializationContext): NoticeDto =
            when {


                type.type == 210 ->
                    context.deserialize(json, BillingPlanWillBeProlongSoonDto::class.java)

                type.type == 209 ->
                    context.deserialize(json, BillingPlanWasDeactivatedDto::class.java)

                type.type == 307 ->
                    context.deserialize(json, ClassroomNewInvitationDto::class.java)

                type.type == 306 ->
                    context.deserialize(json, ClassroomNewParticipantDto::class.java)

                type.type == 304 ->
                    context.deserialize(json, ClassroomUserLeaveDto::class.java)

                type.type == 303 ->
                    context.deserialize(json, ClassroomWasRemovedDto::class.java)

                type.type == 96 ->
                    context.deserialize(json, MeetingComplaintResolvedTeacherDto::class.java)

                type.type == 95 ->
                    context.deserialize(json, MeetingComplaintReportedDto::class.java)

                type.type == 97 ->
                    context.deserialize(json, MeetingComplaintResolvedReporterDto::class.java)

                type.type == 99 ->
                    context.deserialize(json, ContentModerationUpdatedDto::class.java)

                type.type == 4 ->
                    context.deserialize(json, ContentCommentDto::class.java)

                type.type == 2 ->
                    context.deserialize(json, ContentLikeDto::class.java)

                type.type == 51 ->
                    context.deserialize(json, ContractProlongOrderUnpaidDto::class.java)

                // For types 48 and 55, a missing params, a null service_type or any value outside
                // 1..4 matches no branch and reaches the else. That ends up as a DebugErrorDto.
                type.type == 48 && type.params?.service_type == 1 ->
                    context.deserialize(json, ContractSignedUpSingleDto::class.java)

                // Service types 3 and 4 share the same course DTO.
                type.type == 48 && type.params?.service_type == 4 ->
                    context.deserialize(json, ContractSignedUpCourseDto::class.java)

                type.type == 48 && type.params?.service_type == 3 ->
                    context.deserialize(json, ContractSignedUpCourseDto::class.java)

                type.type == 48 && type.params?.service_type == 2 ->
                    context.deserialize(json, ContractSignedUpRegularDto::class.java)

                type.type == 55 && type.params?.service_type == 1 ->
                    context.deserialize(json, ContractSignedUpStudentSingleDto::class.java)

                type.type == 55 && type.params?.service_type == 4 ->
                    context.deserialize(json, ContractSignedUpStudentCourseDto::class.java)

                type.type == 55 && type.params?.service_type == 3 ->
                    context.deserialize(json, ContractSignedUpStudentCourseDto::class.java)

                type.type == 55 && type.params?.service_type == 2 ->
                    context.deserialize(json, ContractSignedUpStudentRegularDto::class.java)

                type.type == 29 ->
                    context.deserialize(json, TeacherRescheduledMeetingDto::class.java)

                type.type == 16 ->
                    context.deserialize(json, MeetingInviteDto::class.java)

                type.type == 47 ->
                    context.deserialize(json, MeetingParticipantJoinedDto::class.java)

                type.type == 43 ->
                    context.deserialize(json, MeetingPurchaseWasCancelledDto::class.java)

                type.type == 12 ->
                    context.deserialize(json, MeetingReservationDto::class.java)

                type.type == 25 && type.params?.meeting_type == 1 ->
                    context.deserialize(json, MeetingStartedSingleDto::class.java)

                // A null meeting_type also satisfies != 1, so type 25 always lands in one of these
                // two branches and never reaches the else.
                type.type == 25 && type.params?.meeting_type != 1 ->
                    context.deserialize(json, MeetingStartedDto::class.java)

                type.type == 63 ->
                    context.deserialize(json, MeetingWillStartDto::class.java)

                type.type == 57 ->
                    context.deserialize(json, MeetingWithStudentWillStartDto::class.java)

                type.type == 56 ->
                    context.deserialize(json, MeetingWithTeacherWillStartDto::class.java)

                type.type == 26 && type.params?.meeting_type == 1 ->
                    context.deserialize(json, MyMeetingStartedSingleDto::class.java)

                // As with type 25, a missing params or meeting_type falls into this branch rather
                // than the else.
                type.type == 26 && type.params?.meeting_type != 1 ->
                    context.deserialize(json, MyMeetingStartedDto::class.java)

                type.type == 35 ->
                    context.deserialize(json, ProfileDeclinedDto::class.java)

                type.type == 34 ->
                    context.deserialize(json, ProfileVerifiedDto::class.java)

                type.type == 59 ->
                    context.deserialize(json, StudentSuccessfullyEnrolledInMeetingDto::class.java)

                type.type == 7 ->
                    context.deserialize(json, SubscriberDto::class.java)

                type.type == 602 ->
                    context.deserialize(json, VacationReminderDto::class.java)

                type.type == 58 ->
                    context.deserialize(json, YouSuccessfullyEnrolledInMeetingDto::class.java)

                else -> throw JsonParseException("Unsupported notification type: ${type.type}")
            }

        /**
         * Holds only the fields needed to build the fallback DebugErrorDto when the full DTO
         * cannot be parsed.
         */
        data class NoticeIdAndDate(val id: Int, val created_at: Date)
    }

    class NoticeEvent(val data: NoticeContainerDto)

    class NoticeContainerDto(val notice: NoticeDto)

    /**
     * Every branch of the mapping, and the fallback, must return a subtype of this class.
     */
    sealed class NoticeDto

}

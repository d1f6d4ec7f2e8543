/*
 * Holds the client side of the notification socket protocol: a shared Gson instance, a request
 * helper, the SocketApi entry points and the DTOs that frames decode into. Incoming frames come
 * from socket.messages and are sorted by their JSON event field. Push frames with event notice
 * become NoticeEvent values. fetchNotifications sends a page request and takes the next notices
 * frame as its reply. Wherever a NoticeDto is decoded, NoticeDtoDeserializer reads the numeric
 * type, and for some codes service_type or meeting_type, to pick the concrete DTO; when no branch
 * fits it falls back to DebugErrorDto.
 */
package com.calriza.chat.socket

import androidx.annotation.Keep
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.squareup.moshi.JsonClass
import java.lang.reflect.Type
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.withTimeout

/**
 * One formatter instance, handed to the registered DateDeserializer. The pattern puts a literal T
 * before the time and a millisecond part after the seconds, then an ISO 8601 zone written with X,
 * which accepts Z or a numeric offset. Locale.US keeps the pattern's symbols independent of the
 * device locale.
 */
private val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.US)

/**
 * Shared by every frame in this package. Date fields go through DateDeserializer, and fields typed
 * exactly NoticeDto go through NoticeDtoDeserializer. No field naming policy is set, so JSON keys
 * must equal the Kotlin property names, which is why DTO properties keep snake_case and renaming
 * one breaks decoding. disableHtmlEscaping makes toJson write characters such as <, > and &
 * literally rather than as Unicode escapes.
 */
internal val gson =
    GsonBuilder()
        .registerTypeAdapter(
            Date::class.java,
            DateDeserializer(dateFormatter)
        )
        .registerTypeAdapterFactory(NullableTypeAdapterFactory())
        .registerTypeAdapter(
            SocketApi.NoticeDto::class.java,
            SocketApi.NoticeDtoDeserializer()
        )
        .disableHtmlEscaping()
        .create()

/**
 * Sends a request frame and returns the first decoded response.
 *
 * Starts waiting for a NOTICES event before sending the frame, and fails
 * if no response arrives within [SocketApi.requestTimeoutSeconds] seconds.
 */
internal suspend fun <T> CoroutineScope.sendRequest(
    api: SocketApi,
    request: Any,
    decode: (ByteArray) -> T
): T {
    // Serialized with the shared gson and encoded as UTF-8 bytes. For a
    // GetNotificationsPageMessage this yields an object with data holding page and pageSize, plus
    // event set to notices.
    val frame = gson.toJson(request).toByteArray()

    // The waiter is launched before the frame is sent so that a reply arriving quickly can still
    // be caught: started undispatched, it subscribes before send runs.
    val waiter = async(start = CoroutineStart.UNDISPATCHED) {
        // events keeps only frames whose event field is notices, so the first such frame after
        // subscribing ends the wait, whatever its content. Because first stops after one element,
        // decode runs on that frame only. An exception from decode fails the waiter, and await
        // rethrows it.
        api.events(SocketApi.EventWithType.EventType.NOTICES)
            .map(decode)
            .first()
    }

    // If api.socket is a SocketAuthorizer that is not yet authorized, send only queues the frame,
    // and the timeout below keeps running regardless.
    api.socket.send(frame)

    // requestTimeoutSeconds is in seconds and withTimeout takes milliseconds, so 5 becomes 5000.
    // The waiter stops with the wait, also on a timeout.
    return try {
        // When the limit passes, withTimeout throws TimeoutCancellationException to the caller of
        // sendRequest. A zero or negative requestTimeoutSeconds makes it throw at once.
        withTimeout(api.requestTimeoutSeconds * 1000) { waiter.await() }
    } finally {
        waiter.cancel()
    }
}

/**
 * Works over one Socket: it reads incoming frames from socket.messages and writes requests with
 * socket.send. requestTimeoutSeconds bounds each request and reply round trip made through
 * sendRequest.
 */
@Suppress("unused")
class SocketApi(
    internal val socket: Socket,
    internal val requestTimeoutSeconds: Long,
) {
    /**
     * Being sealed, every subtype is known at compile time, so a when over NoticeDto can be
     * exhaustive without an else branch.
     *
     * Every branch of the mapping, and the fallback, must return a subtype of this class.
     */
    //TODO NAMING CONVENTION
    sealed class NoticeDto

    /**
     * The shape of a pushed notice frame, with the notice found under data.notice. The frame's
     * event key has no property here, and Gson skips it.
     */
    class NoticeEvent(
        val data: NoticeContainerDto,
    )

    /**
     * Every notice DTO repeats id, created_at and params, named exactly as the JSON keys. URL
     * values are converted by Gson's built-in URL adapter, and Date values by the registered Date
     * adapter. This one is chosen for CLASSROOM_NEW_INVITATION_2.
     */
    data class ClassroomNewInvitationDto(
        val id: Int,
        val created_at: Date,
        val params: Params,
    ) : NoticeDto() {
        data class Params(
            val user_url: URL,
            val user_fullname: String,
            val classroom_url: URL,
            val classroom_title: String,
        )
    }

    /**
     * Has the same fields as ClassroomNewInvitationDto but is a separate class, chosen for
     * CLASSROOM_NEW_PARTICIPANT_2, so a when over NoticeDto can tell the two apart.
     */
    data class ClassroomNewParticipantDto(
        val id: Int,
        val created_at: Date,
        val params: Params,
    ) : NoticeDto() {
        data class Params(
            val user_url: URL,
            val user_fullname: String,
            val classroom_url: URL,
            val classroom_title: String,
        )
    }

    /**
     * Chosen for BILLING_PLAN_WILL_BE_PROLONG_SOON. Its params carry a single Int read as sent.
     */
    data class BillingPlanWillBeProlongSoonDto(
        val id: Int,
        val created_at: Date,
        val params: Params,
    ) : NoticeDto() {
        data class Params(
            val number_of_days_for_upcoming_payment: Int,
        )
    }

    /**
     * Chosen for BILLING_PLAN_WAS_DEACTIVATED. reason_for_deactivation is kept as the raw string
     * from the frame.
     */
    data class BillingPlanWasDeactivatedDto(
        val id: Int,
        val created_at: Date,
        val params: Params,
    ) : NoticeDto() {
        data class Params(
            val reason_for_deactivation: String,
        )
    }

    /** Socket messages whose event type equals [type]. */
    internal fun events(type: EventWithType.EventType): Flow<ByteArray> =
        socket.messages.filter { bytes ->
            gson.fromJson(bytes.decodeToString(), EventWithType::class.java)?.event == type.rawValue
        }

    /** Returns a [Flow] of notices. */
    fun notices(): Flow<NoticeEvent> = events(EventWithType.EventType.NOTICE).mapNotNull { decodeNoticeEvent(it) }

    /**
     * Fetches a page of notifications.
     *
     * @param pageSize number of notifications per page
     */
    suspend fun fetchNotifications(page: Int, pageSize: Int): FetchNotificationsResponse {
        // GetNotificationsPageMessage is private, so make is the only way to build the request
        // here. For example, page 3 with pageSize 20 sends data.page 3 and data.pageSize 20 with
        // event notices.
        val message = GetNotificationsPageMessage.make(page = page, pageSize = pageSize)
        // The reply is parsed inline in the same way FetchNotificationsDecoder does it. A parse
        // failure or a timeout propagates out of fetchNotifications. An unmappable notice inside
        // results does not fail the call, because the deserializer turns it into DebugErrorDto.
        return request(message) { bytes ->
            gson.fromJson(bytes.decodeToString(), FetchNotificationsResponse::class.java)
        }
    }

    /** Runs a request for [message] in a new coroutine scope, decoding the reply with [decode]. */
    private suspend fun <Result> request(
        message: Any,
        decode: (bytes: ByteArray) -> Result,
    ): Result = coroutineScope {
        // coroutineScope supplies the CoroutineScope receiver that sendRequest needs for its async
        // waiter. It returns only after that child has finished, so no waiter outlives the call,
        // and a failure in the waiter is rethrown here.
        sendRequest(api = this@SocketApi, request = message, decode = decode)
    }

    /**
     * Used by notices() and NoticeMapCollector, which both skip the frame when this returns null.
     * Any exception while parsing, including one that leaves NoticeDtoDeserializer, yields null.
     * An unsupported notice type does not land here as an error, since the deserializer turns it
     * into DebugErrorDto.
     */
    internal fun decodeNoticeEvent(byteArray: ByteArray): NoticeEvent? = try {
        gson.fromJson(byteArray.decodeToString(), NoticeEvent::class.java)
    } catch (e: Exception) {
        null
    }

    /**
     * Chosen for CLASSROOM_USER_LEAVE. Unlike the invitation DTOs, the classroom arrives as a
     * nested object that carries only its title.
     */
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

        data class Classroom(
            val title: String,
        )
    }

    /**
     * Chosen for CLASSROOM_WAS_REMOVED. Its params contain just the nested classroom, which again
     * has only a title.
     */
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

    /**
     * Chosen for CONTENT_LIKE. ContentCommentDto has the identical params layout but stays a
     * distinct type, so the two remain separable in a when.
     */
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

    /**
     * Chosen for CONTENT_COMMENT.
     */
    data class ContentCommentDto(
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

    /**
     * Chosen for CONTENT_MODERATION_UPDATED. The raw moderation_status stays in params.item, and
     * status converts it on each read.
     */
    data class ContentModerationUpdatedDto(
        val id: Int,
        val created_at: Date,
        val params: Params
    ) : NoticeDto() {
        /**
         * Computed on every access and never stored, so Gson never fills it. For example,
         * moderation_status 2 gives SOFT_DECLINED, while a value outside 1 to 3, such as 0, gives
         * null, which callers have to handle.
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

        /**
         * Private to this DTO. The same three numbers are public in ModerationStatusEnum, so for
         * the two to agree, a change to one set has to be copied to the other.
         */
        private companion object {
            const val STATUS_OK = 1
            const val STATUS_SOFT_DECLINE = 2
            const val STATUS_HARD_DECLINE = 3
        }
    }

    /**
     * Chosen for CONTRACT_PROLONG_ORDER_UNPAID. Only processing_url is read from params.
     */
    data class ContractProlongOrderUnpaidDto(
        val id: Int,
        val created_at: Date,
        val params: Params
    ) : NoticeDto() {

        data class Params(
            val processing_url: URL
        )
    }

    /**
     * Chosen for CONTRACT_SIGNED_UP when service_type is COURSE or MINI, so those two service
     * types share this shape.
     */
    data class ContractSignedUpCourseDto(
        val id: Int,
        val created_at: Date,
        val params: Params
    ) : NoticeDto() {
        data class Params(
            val meetings: List<Meeting>
        ) {
            /**
             * first() and last() throw NoSuchElementException when meetings is empty. With exactly
             * one meeting, both return the same element.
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

    // Notice DTO types for contract sign-up notices (regular, single and student-course variants)
    // with their nested meeting and parameter types.
    data class ContractSignedUpRegularDto(
        val id: Int,
        val created_at: Date,
        val params: Params
    ) : NoticeDto() {

        /**
         * Chosen for CONTRACT_SIGNED_UP with service_type REGULAR. The type of firstMeeting is
         * inferred as Meeting, and reading it throws NoSuchElementException for an empty list.
         */
        data class Params(
            val meetings: List<Meeting>
        ) {
            val firstMeeting get() = meetings.first()
        }

        data class Meeting(
            val meeting_join_url: URL,
            val meeting_title: String,
            val meeting_begin_at: Date
        )
    }

    /**
     * Chosen for CONTRACT_SIGNED_UP with service_type SINGLE. Besides meetings, it carries a user
     * URL and full name.
     */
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
            val firstMeeting get() = meetings.first()
        }

        data class Meeting(
            val meeting_join_url: URL,
            val meeting_title: String,
            val meeting_begin_at: Date
        )
    }

    /**
     * Chosen for CONTRACT_SIGNED_UP_STUDENT when service_type is COURSE or MINI. Its params carry
     * teacher fields instead of user fields.
     */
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
            val firstMeeting get() = meetings.first()

            val lastMeeting get() = meetings.last()
        }

        data class Meeting(
            val meeting_join_url: URL,
            val meeting_title: String,
            val meeting_begin_at: Date
        )
    }

    // sockets
    sealed class SocketStatusDto {
        /**
         * Each state is a singleton object, so equality is identity and a when over
         * SocketStatusDto needs no else branch.
         */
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
     * Chosen for CONTRACT_SIGNED_UP_STUDENT with service_type REGULAR.
     */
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
            val firstMeeting : Meeting get() = meetings.first()
        }

        data class Meeting(
            val meeting_join_url: URL,
            val meeting_title: String,
            val meeting_begin_at: Date
        )
    }

    /**
     * The only creator in this file is the fallback in NoticeDtoDeserializer, which fills message
     * with the notice type, id and created_at on three lines. It has no params.
     */
    data class DebugErrorDto(
        val id: Int,
        val created_at: Date,
        val message: String
    ) : NoticeDto()

    /**
     * Chosen for CONTRACT_SIGNED_UP_STUDENT with service_type SINGLE. Each contract DTO declares
     * its own Meeting class, so meetings of different DTOs are different types even though their
     * fields are equal.
     */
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
            val firstMeeting : Meeting get() = meetings.first()
        }
        data class Meeting(
            val meeting_join_url: URL,
            val meeting_title: String,
            val meeting_begin_at: Date
        )
    }

    /**
     * These are the params.service_type values that split CONTRACT_SIGNED_UP and
     * CONTRACT_SIGNED_UP_STUDENT. MINI and COURSE select the same course DTOs. Any other value, or
     * missing params, matches no branch and ends in DebugErrorDto.
     */
    class EUServiceType{
        companion object {
            const val SINGLE = 1
            const val REGULAR = 2
            const val MINI = 3
            const val COURSE = 4
        }
    }

    /**
     * A minimal view of a frame, used only to read its event string. Gson skips every other key,
     * so any JSON object frame can be read this way.
     */
    data class EventWithType(val event: String) {
        /**
         * rawValue is the string compared with the frame's event field. sendRequest waits for
         * NOTICES replies, and notices() reads NOTICE pushes.
         */
        enum class EventType(val rawValue: String) {
            NOTICES("notices"),
            NOTICE("notice"),
        }
    }
    /**
     * The reply to a page request. Each container in data.results gets its notice from
     * NoticeDtoDeserializer, so the list can hold DebugErrorDto entries for types that cannot be
     * mapped.
     */
    data class FetchNotificationsResponse(val data: Data) {

        data class Data(val results: List<NoticeContainerDto>)
    }

    /**
     * Typing notice as the sealed base is what routes it through the registered
     * NoticeDtoDeserializer.
     */
    class NoticeContainerDto(val notice: NoticeDto)

    /**
     * The event property has a backing field holding the constant notices, so Gson writes it next
     * to data even though it is not a constructor parameter.
     */
    private data class GetNotificationsPageMessage(val data: Data) {

        // Socket event name sent with every page request
        val event = "notices"

        companion object {
            fun make(page: Int, pageSize: Int) = GetNotificationsPageMessage(Data(page, pageSize))
        }

        /**
         * Written as page and pageSize exactly, camelCase included, since no naming policy is set.
         */
        data class Data(val page: Int, val pageSize: Int)
    }

    /**
     * Chosen for MEETING_COMPLAINT_REPORTED. The three complaint DTOs differ only in whether they
     * carry the student fields alongside the meeting URL and title.
     */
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
     * Chosen for MEETING_COMPLAINT_RESOLVED_REPORTER, with only the meeting URL and title.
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

    /**
     * Chosen for MEETING_COMPLAINT_RESOLVED_TEACHER. It has the same fields as
     * MeetingComplaintReportedDto.
     */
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

    @Keep @JsonClass(generateAdapter = true)
    private class UserLoginDto(
        val token: String,
        val mobile: String,
        val fingerprint: String,
    )

    @Keep @JsonClass(generateAdapter = true)
    private class UserLoginResponseDto(
        val firstname: String,
        val lastname: String,
        val email: String,
        val birth_date: String,
        val owner_user_id: Int,
        val secret_key: String,
        val chat_firstname: String,
        val chat_lastname: String,
        val entityId: String,
        val exp: String,
    )

    /**
     * Chosen for MEETING_INVITE. meeting_begin_at is parsed by the registered Date adapter, just
     * like created_at.
     */
    data class MeetingInviteDto(
        val id: Int,
        val created_at: Date,
        val params: Params
    ) : NoticeDto() {
        data class Params(
            val meeting_join_url: URL,
            val meeting_title: String,
            val meeting_begin_at: Date,
            val author_url: URL,
            val author_fullname: String
        )
    }

    /**
     * Chosen for MEETING_PARTICIPANT_JOINED.
     */
    data class MeetingParticipantJoinedDto(
        val id: Int,
        val created_at: Date,
        val params: Params
    ) : NoticeDto() {
        data class Params(
            val meeting_join_url: URL,
            val meeting_title: String,
            val user_url: URL,
            val user_fullname: String,
        )
    }

    /**
     * Chosen for MEETING_RESERVATION.
     */
    data class MeetingReservationDto(
        val id: Int,
        val created_at: Date,
        val params: Params
    ) : NoticeDto() {
        data class Params(
            val meeting_join_url: URL,
            val meeting_title: String,
            val meeting_begin_at: Date
        )
    }

    /**
     * Chosen for MEETING_PURCHASE_WAS_CANCELLED.
     */
    data class MeetingPurchaseWasCancelledDto(
        val id: Int,
        val created_at: Date,
        val params: Params
    ) : NoticeDto() {
        data class Params(
            val meeting_join_url: URL,
            val meeting_title: String,
        )
    }

    /**
     * Chosen for MEETING_STARTED whenever params.meeting_type is anything but SINGLE, including
     * when params is missing.
     */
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

    /**
     * Chosen for MEETING_STARTED when params.meeting_type is SINGLE. Unlike MeetingStartedDto, it
     * has no meeting_title.
     */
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
     * Only SINGLE is defined. The deserializer compares meeting_type against it to split both
     * MEETING_STARTED and MY_MEETING_STARTED in two.
     */
    class MeetingTypeEnum {
        companion object {
            const val SINGLE = 1
        }
    }

    /**
     * Chosen for MEETING_WILL_START. delay_to_begin_min is read as an Int with no conversion.
     */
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

    /**
     * Chosen for MEETING_WITH_STUDENT_WILL_START.
     */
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

    /**
     * Chosen for MY_MEETING_STARTED when meeting_type is not SINGLE.
     */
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

    /**
     * Chosen for MY_MEETING_STARTED when meeting_type is SINGLE.
     */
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

    /**
     * Chosen for MEETING_WITH_TEACHER_WILL_START.
     */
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
     * Holds the same numbers that ContentModerationUpdatedDto.status maps from, but that mapping
     * reads its own private constants, not these.
     */
    class ModerationStatusEnum {
        companion object {
            const val APPROVED: Int = 1
            const val SOFT_DECLINED: Int = 2
            const val HARD_DECLINED: Int = 3
        }
    }

    // Notice containers and the deserializer that turns a notice's type into the matching notice DTO.
    class NoticeDtoDeserializer : JsonDeserializer<NoticeDto> {
        /**
         * Runs whenever Gson meets a field typed NoticeDto. The same JSON is read twice: first as
         * NoticeType to get the codes, then as the chosen DTO.
         */
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ) : NoticeDto {
            // Reads only type and params and skips the other keys. The three params fields are
            // nullable, so notices that lack them still decode.
            val noticeType : NoticeType = context.deserialize(json, NoticeType::class.java)

            return try {
                deserialize(json, noticeType, context)
            } catch (e: JsonParseException) {
                // This is the recovery path for any JsonParseException from the mapping, whether
                // it is the unsupported-type error or a failure inside the chosen DTO. id and
                // created_at are read again here, and an error at this step is not caught.
                val data : NoticeIdAndDate = context.deserialize(json, NoticeIdAndDate::class.java)
                // For example, type 500 becomes a DebugErrorDto whose message is Unable to parse
                // type: 500, followed by the id line and a date line built with Date.toString.
                // trimIndent strips the shared indentation.
                DebugErrorDto(data.id, data.created_at, """
                    Unable to parse type: ${noticeType.type}
                    id: ${data.id}
                    date: ${data.created_at}
                    """.trimIndent())
            }
        }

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


                // Branches are tried from top to bottom. context.deserialize with a concrete
                // subclass uses Gson's reflective adapter, because the custom deserializer is
                // registered for NoticeDto exactly, so the call never recurses back here.
                type.type == NoticeTypeEnum.BILLING_PLAN_WILL_BE_PROLONG_SOON ->
                    context.deserialize(json, BillingPlanWillBeProlongSoonDto::class.java)

                type.type == NoticeTypeEnum.BILLING_PLAN_WAS_DEACTIVATED ->
                    context.deserialize(json, BillingPlanWasDeactivatedDto::class.java)

                type.type == NoticeTypeEnum.CLASSROOM_NEW_INVITATION_2 ->
                    context.deserialize(json, ClassroomNewInvitationDto::class.java)

                type.type == NoticeTypeEnum.CLASSROOM_NEW_PARTICIPANT_2 ->
                    context.deserialize(json, ClassroomNewParticipantDto::class.java)

                type.type == NoticeTypeEnum.CLASSROOM_USER_LEAVE ->
                    context.deserialize(json, ClassroomUserLeaveDto::class.java)

                type.type == NoticeTypeEnum.CLASSROOM_WAS_REMOVED ->
                    context.deserialize(json, ClassroomWasRemovedDto::class.java)

                type.type == NoticeTypeEnum.MEETING_COMPLAINT_RESOLVED_TEACHER ->
                    context.deserialize(json, MeetingComplaintResolvedTeacherDto::class.java)

                type.type == NoticeTypeEnum.MEETING_COMPLAINT_REPORTED ->
                    context.deserialize(json, MeetingComplaintReportedDto::class.java)

                type.type == NoticeTypeEnum.MEETING_COMPLAINT_RESOLVED_REPORTER ->
                    context.deserialize(json, MeetingComplaintResolvedReporterDto::class.java)

                type.type == NoticeTypeEnum.CONTENT_MODERATION_UPDATED ->
                    context.deserialize(json, ContentModerationUpdatedDto::class.java)

                type.type == NoticeTypeEnum.CONTENT_COMMENT ->
                    context.deserialize(json, ContentCommentDto::class.java)

                type.type == NoticeTypeEnum.CONTENT_LIKE ->
                    context.deserialize(json, ContentLikeDto::class.java)

                type.type == NoticeTypeEnum.CONTRACT_PROLONG_ORDER_UNPAID ->
                    context.deserialize(json, ContractProlongOrderUnpaidDto::class.java)

                // For example, CONTRACT_SIGNED_UP with params.service_type SINGLE picks
                // ContractSignedUpSingleDto. A service_type that is null, or not one of the four
                // EUServiceType values, matches none of these four branches and reaches the else.
                type.type == NoticeTypeEnum.CONTRACT_SIGNED_UP && type.params?.service_type == EUServiceType.SINGLE ->
                    context.deserialize(json, ContractSignedUpSingleDto::class.java)

                type.type == NoticeTypeEnum.CONTRACT_SIGNED_UP && type.params?.service_type == EUServiceType.COURSE ->
                    context.deserialize(json, ContractSignedUpCourseDto::class.java)

                type.type == NoticeTypeEnum.CONTRACT_SIGNED_UP && type.params?.service_type == EUServiceType.MINI ->
                    context.deserialize(json, ContractSignedUpCourseDto::class.java)

                type.type == NoticeTypeEnum.CONTRACT_SIGNED_UP && type.params?.service_type == EUServiceType.REGULAR ->
                    context.deserialize(json, ContractSignedUpRegularDto::class.java)

                type.type == NoticeTypeEnum.CONTRACT_SIGNED_UP_STUDENT && type.params?.service_type == EUServiceType.SINGLE ->
                    context.deserialize(json, ContractSignedUpStudentSingleDto::class.java)

                type.type == NoticeTypeEnum.CONTRACT_SIGNED_UP_STUDENT && type.params?.service_type == EUServiceType.COURSE ->
                    context.deserialize(json, ContractSignedUpStudentCourseDto::class.java)

                type.type == NoticeTypeEnum.CONTRACT_SIGNED_UP_STUDENT && type.params?.service_type == EUServiceType.MINI ->
                    context.deserialize(json, ContractSignedUpStudentCourseDto::class.java)

                type.type == NoticeTypeEnum.CONTRACT_SIGNED_UP_STUDENT && type.params?.service_type == EUServiceType.REGULAR ->
                    context.deserialize(json, ContractSignedUpStudentRegularDto::class.java)

                type.type == NoticeTypeEnum.TEACHER_RESCHEDULED_MEETING ->
                    context.deserialize(json, TeacherRescheduledMeetingDto::class.java)

                type.type == NoticeTypeEnum.MEETING_INVITE ->
                    context.deserialize(json, MeetingInviteDto::class.java)

                type.type == NoticeTypeEnum.MEETING_PARTICIPANT_JOINED ->
                    context.deserialize(json, MeetingParticipantJoinedDto::class.java)

                type.type == NoticeTypeEnum.MEETING_PURCHASE_WAS_CANCELLED ->
                    context.deserialize(json, MeetingPurchaseWasCancelledDto::class.java)

                type.type == NoticeTypeEnum.MEETING_RESERVATION ->
                    context.deserialize(json, MeetingReservationDto::class.java)

                // Together, the SINGLE and non-SINGLE branches cover every MEETING_STARTED notice.
                // A missing params makes meeting_type null, which is not equal to SINGLE, so it
                // goes to MeetingStartedDto.
                type.type == NoticeTypeEnum.MEETING_STARTED && type.params?.meeting_type == MeetingTypeEnum.SINGLE ->
                    context.deserialize(json, MeetingStartedSingleDto::class.java)

                type.type == NoticeTypeEnum.MEETING_STARTED && type.params?.meeting_type != MeetingTypeEnum.SINGLE ->
                    context.deserialize(json, MeetingStartedDto::class.java)

                type.type == NoticeTypeEnum.MEETING_WILL_START ->
                    context.deserialize(json, MeetingWillStartDto::class.java)

                type.type == NoticeTypeEnum.MEETING_WITH_STUDENT_WILL_START ->
                    context.deserialize(json, MeetingWithStudentWillStartDto::class.java)

                type.type == NoticeTypeEnum.MEETING_WITH_TEACHER_WILL_START ->
                    context.deserialize(json, MeetingWithTeacherWillStartDto::class.java)

                // Uses the same split as MEETING_STARTED: SINGLE gives the single DTO, and
                // anything else, null included, gives MyMeetingStartedDto.
                type.type == NoticeTypeEnum.MY_MEETING_STARTED && type.params?.meeting_type == MeetingTypeEnum.SINGLE ->
                    context.deserialize(json, MyMeetingStartedSingleDto::class.java)

                type.type == NoticeTypeEnum.MY_MEETING_STARTED && type.params?.meeting_type != MeetingTypeEnum.SINGLE ->
                    context.deserialize(json, MyMeetingStartedDto::class.java)

                type.type == NoticeTypeEnum.PROFILE_DECLINED ->
                    context.deserialize(json, ProfileDeclinedDto::class.java)

                type.type == NoticeTypeEnum.PROFILE_VERIFIED ->
                    context.deserialize(json, ProfileVerifiedDto::class.java)

                type.type == NoticeTypeEnum.STUDENT_SUCCESSFULLY_ENROLLED_IN_MEETING ->
                    context.deserialize(json, StudentSuccessfullyEnrolledInMeetingDto::class.java)

                type.type == NoticeTypeEnum.SUBSCRIBER ->
                    context.deserialize(json, SubscriberDto::class.java)

                type.type == NoticeTypeEnum.VACATION_REMINDER ->
                    context.deserialize(json, VacationReminderDto::class.java)

                // After this branch only the else remains. The JsonParseException it throws is
                // what the public deserialize catches to build DebugErrorDto.
                type.type == NoticeTypeEnum.YOU_SUCCESSFULLY_ENROLLED_IN_MEETING ->
                    context.deserialize(json, YouSuccessfullyEnrolledInMeetingDto::class.java)

                else -> throw JsonParseException("Unsupported notification type: ${type.type}")
            }

        /**
         * Read only by the fallback, so that a DebugErrorDto keeps the notice's own id and
         * timestamp.
         */
        data class NoticeIdAndDate(val id: Int, val created_at: Date)
    }

    // region Constants

    class NoticeTypeEnum { companion object {
        const val CONTENT_LIKE = 2                      // Кто-то лайкнул твою запись
        const val SUBSCRIBER = 7                        // На тебя подписался новый пользователь
        const val CONTENT_COMMENT = 4                   // Новый комментарий к твоей записи
        const val CONTENT_MODERATION_UPDATED = 99       // Публикация успешно прошла модерацию
      /**
       * This code alone does not pick a DTO; params.service_type also has to match an
       * EUServiceType value. The same holds for CONTRACT_SIGNED_UP_STUDENT.
       */
      const val CONTRACT_SIGNED_UP = 48                   // Новый ученик подписался на тебя
        const val CONTRACT_SIGNED_UP_STUDENT = 55       // Ученик подписался на учителя
        const val CONTRACT_PROLONG_ORDER_UNPAID = 51    // Выставлен счёт на продление рассылки
        const val MEETING_RESERVATION = 12              // Ученик записался (учитель)
        const val MEETING_INVITE = 16                   // Приглашение поговорить на холлсе (ученик)
        const val MEETING_PARTICIPANT_JOINED = 47       // Ученик вошёл в 1-1 (учитель)
        const val MEETING_PURCHASE_WAS_CANCELLED = 43   // Учитель удалил встречу
        const val TEACHER_RESCHEDULED_MEETING = 29      // Учитель перенёс встречу

        // Жалобы на встречу
        const val MEETING_COMPLAINT_REPORTED = 95
        const val MEETING_COMPLAINT_RESOLVED_TEACHER = 96
        const val MEETING_COMPLAINT_RESOLVED_REPORTER = 97

        // Коннект
        const val MEETING_STARTED = 25                          // Начался коннект (учитель)
        const val MEETING_WILL_START = 63                       // Скоро коннект (учитель)
        const val MY_MEETING_STARTED = 26                       // Начался твой или 1-1 коннект (учитель)
        const val MEETING_WITH_TEACHER_WILL_START = 56          // Скоро коннект (ученик)
        const val MEETING_WITH_STUDENT_WILL_START = 57          // Скоро коннект (учитель)
        const val STUDENT_SUCCESSFULLY_ENROLLED_IN_MEETING = 59 // Ученик записался на коннект (тебя пригласили)
        const val YOU_SUCCESSFULLY_ENROLLED_IN_MEETING = 58     // Ты записался на коннект

        const val BILLING_PLAN_WAS_DEACTIVATED = 209            // Окончание подписки
        const val BILLING_PLAN_WILL_BE_PROLONG_SOON = 210       // Скоро окончание подписки
        const val PROFILE_VERIFIED = 34
        const val PROFILE_DECLINED = 35

        const val VACATION_REMINDER = 602                       // Напоминание об отпуске

        // Классы

        const val CLASSROOM_WAS_REMOVED = 303                   // Класс с вами прощается
        const val CLASSROOM_USER_LEAVE = 304                    // Кто-то покинул класс
        const val CLASSROOM_NEW_PARTICIPANT_2 = 306             // Кто-то присоединился к классу
        const val CLASSROOM_NEW_INVITATION_2 = 307              // Приглашение в класс

        /**
         * Lists every constant above exactly once, in alphabetical order by name. It is built once
         * in the companion and is an ordinary List, not a compile-time constant. Each of these
         * codes also has a branch in NoticeDtoDeserializer. A new code decodes to its DTO only
         * after a branch is added there, and until then it becomes DebugErrorDto.
         */
        val all = listOf(
            BILLING_PLAN_WAS_DEACTIVATED ,
            BILLING_PLAN_WILL_BE_PROLONG_SOON,

            CLASSROOM_NEW_INVITATION_2,
            CLASSROOM_NEW_PARTICIPANT_2,

            CLASSROOM_USER_LEAVE,
            CLASSROOM_WAS_REMOVED,

            CONTENT_COMMENT,
            CONTENT_LIKE,
            CONTENT_MODERATION_UPDATED,

            CONTRACT_PROLONG_ORDER_UNPAID,

            CONTRACT_SIGNED_UP,
            CONTRACT_SIGNED_UP_STUDENT,

            MEETING_COMPLAINT_REPORTED,
            MEETING_COMPLAINT_RESOLVED_REPORTER,
            MEETING_COMPLAINT_RESOLVED_TEACHER,

            MEETING_INVITE,
            MEETING_PARTICIPANT_JOINED,
            MEETING_PURCHASE_WAS_CANCELLED,
            MEETING_RESERVATION,
            MEETING_STARTED,
            MEETING_WILL_START,
            MEETING_WITH_STUDENT_WILL_START,
            MEETING_WITH_TEACHER_WILL_START,
            MY_MEETING_STARTED,

            PROFILE_DECLINED,
            PROFILE_VERIFIED,

            STUDENT_SUCCESSFULLY_ENROLLED_IN_MEETING,
            SUBSCRIBER,
            TEACHER_RESCHEDULED_MEETING,
      VACATION_REMINDER,
      YOU_SUCCESSFULLY_ENROLLED_IN_MEETING
        )
    } }

    // endregion Constants

    // region Notices dto

    data class SubscriberDto(
        val id: Int,
        val created_at: Date,
        val params: Params
    ) : NoticeDto() {
        /**
         * Chosen for SUBSCRIBER. Its params hold one user's URL and full name.
         */
        data class Params(
            val user_url: URL,
            val user_fullname: String,
        )
    }

    /**
     * ProfileVerifiedDto and ProfileDeclinedDto are chosen for PROFILE_VERIFIED and
     * PROFILE_DECLINED. They have no params, so a params key in the notice is skipped.
     */
    data class ProfileVerifiedDto(val id: Int, val created_at: Date) : NoticeDto()
    data class ProfileDeclinedDto(val id: Int, val created_at: Date) : NoticeDto()

    /**
     * Chosen for STUDENT_SUCCESSFULLY_ENROLLED_IN_MEETING.
     */
    data class StudentSuccessfullyEnrolledInMeetingDto(
        val id: Int,
        val created_at: Date,
        val params: Params
    ) : NoticeDto() {
        data class Params(
            val meeting_begin_at: Date,
            val meeting_title: String,
            val meeting_join_url: URL,
            val participant_url: URL,
            val participant_fullname: String,
        )
    }

    // endregion Notices dto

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
     * Chosen for YOU_SUCCESSFULLY_ENROLLED_IN_MEETING. It has the same meeting fields as the
     * student variant but carries teacher fields in place of participant fields.
     */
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

    /**
     * Chosen for VACATION_REMINDER. Both dates are parsed by the registered adapter, and nothing
     * here checks their order.
     */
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

    /**
     * Chosen for TEACHER_RESCHEDULED_MEETING. meeting_begin_at and begin_at are two separate Date
     * fields, each parsed on its own.
     */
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

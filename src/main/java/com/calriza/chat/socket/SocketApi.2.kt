package com.calriza.chat.socket

import java.net.URL
import java.util.Date
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapNotNull

internal class SocketApi(
    private val socket: Socket,
    private val timeoutInterval: Long,
) {
    /**
     * Being sealed, every subtype is known at compile time, so a when over NoticeDto can be
     * exhaustive without an else branch.
     */
    sealed class NoticeDto

    class NoticeEvent(
        val data: NoticeContainerDto,
    )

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

    data class BillingPlanWillBeProlongSoonDto(
        val id: Int,
        val created_at: Date,
        val params: Params,
    ) : NoticeDto() {
        data class Params(
            val number_of_days_for_upcoming_payment: Int,
        )
    }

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
    private fun events(type: EventWithType.EventType): Flow<ByteArray> =
        socket.messages.filter { bytes ->
            gson.fromJson(bytes.decodeToString(), EventWithType::class.java)?.type == type
        }

    /** Returns a [Flow] of notices. */
    fun notices(): Flow<NoticeEvent> = events(EventWithType.EventType.NOTICE).mapNotNull { decodeNoticeEvent(it) }

    /**
     * Fetches a page of notifications.
     *
     * @param pageSize number of notifications per page
     */
    suspend fun fetchNotifications(page: Int, pageSize: Int): FetchNotificationsResponse {
        val message = GetNotificationsPageMessage.make(page = page, pageSize = pageSize)
        // Unlike notices(), a reply that fails to decode is not caught here, so the exception
        // reaches the caller of fetchNotifications.
        return request(message) { bytes ->
            gson.fromJson(bytes.decodeToString(), FetchNotificationsResponse::class.java)
        }
    }

    /** Runs a request for [message] in a new coroutine scope, decoding the reply with [decode]. */
    private suspend fun <Result> request(
        message: Any,
        decode: (bytes: ByteArray) -> Result,
    ): Result = coroutineScope {
        // coroutineScope returns only after every coroutine started inside it has finished, and
        // cancels them all if one fails.
        requestScoped(message, socketApi = this@SocketApi, decode = decode)
    }

    /**
     * Any decoding failure returns null instead of throwing, so mapNotNull in notices() drops a
     * malformed notice and the flow keeps running.
     */
    private fun decodeNoticeEvent(byteArray: ByteArray): NoticeEvent? = try {
        gson.fromJson(byteArray.decodeToString(), NoticeEvent::class.java)
    } catch (e: Exception) {
        null
    }

}

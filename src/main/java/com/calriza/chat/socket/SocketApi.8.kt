package com.calriza.chat.socket

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import java.net.URL
import java.util.Date

internal class SocketApi {
  @Keep @JsonClass(generateAdapter = true)
  private class UserLoginDto(
    val token: String,
    val mobile: String,
    val fingerprint: String,
  )

  /**
   * Every field is non-null, so a response with any key missing or null fails to parse instead of
   * giving a partial login.
   */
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

  // Base type of the meeting notices below.
  sealed class NoticeDto

  /**
   * NoticeDto declares no shared fields, so each notice repeats id and created_at, and a new
   * notice type must add them itself.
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
}

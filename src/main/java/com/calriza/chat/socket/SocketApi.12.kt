package com.calriza.chat.socket

import java.net.URL
import java.util.Date

object SocketApi {

	// region Constants

	class NoticeTypeEnum { companion object {
		/**
		 * Codes are sparse, unordered and currently all distinct. Keep a new code distinct as
		 * well, since nothing here rejects a duplicate and two names would then share one value.
		 */
		const val CONTENT_LIKE = 2                      // Кто-то лайкнул твою запись
		const val SUBSCRIBER = 7                        // На тебя подписался новый пользователь
		const val CONTENT_COMMENT = 4                   // Новый комментарий к твоей записи
		const val CONTENT_MODERATION_UPDATED = 99       // Публикация успешно прошла модерацию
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
		 * Holds every code declared above, each once, sorted by name rather than by value. A new
		 * constant is left out of this list unless it is added here by hand.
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

	sealed class NoticeDto

	/**
	 * One subtype of the sealed NoticeDto. Every subtype must live in this package and module, so
	 * a when over NoticeDto can cover them all without an else branch.
	 */
	data class SubscriberDto(
		val id: Int,
		val created_at: Date,
		val params: Params
	) : NoticeDto() {
		/**
		 * Each notice nests its own Params, so the simple name is ambiguous; refer to it as
		 * SubscriberDto.Params.
		 */
		data class Params(
			val user_url: URL,
			val user_fullname: String,
		)
	}

	/**
	 * These two notices carry only an id and creation time, with no params.
	 */
	data class ProfileVerifiedDto(val id: Int, val created_at: Date) : NoticeDto()
	data class ProfileDeclinedDto(val id: Int, val created_at: Date) : NoticeDto()

	data class StudentSuccessfullyEnrolledInMeetingDto(
		val id: Int,
		val created_at: Date,
		val params: Params
	) : NoticeDto() {
		/**
		 * All fields are non-null, so a notice without any one of them cannot be built as this
		 * type.
		 */
		data class Params(
			val meeting_begin_at: Date,
			val meeting_title: String,
			val meeting_join_url: URL,
			val participant_url: URL,
			val participant_fullname: String,
		)
	}

	// endregion Notices dto

}

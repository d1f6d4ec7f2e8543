package com.calriza.chat.presentation.screens.notifications.model

// Notification variants, each a data class that carries its own fields on top of the shared id and creation date.
sealed class Notification(open val id: Int, open val createdAt: java.util.Date) {

  /**
   * Unlike MyMeetingStarted, this variant carries the one participant's link and name instead of a
   * meeting title.
   */
  data class MyMeetingStartedSingle(
    override val id: Int,
    override val createdAt: java.util.Date,
    val meetingJoinUrl: java.net.URL,
    val participantUrl: java.net.URL,
    val participantFullName: String
  ): Notification(id, createdAt)

  data class MyMeetingStarted(
    override val id: Int,
    override val createdAt: java.util.Date,
    val meetingJoinUrl: java.net.URL,
    val meetingTitle: String
  ): Notification(id, createdAt)

  /**
   * Holds only the shared fields, so two instances are equal exactly when id and createdAt match.
   */
  data class ProfileVerified(
    override val id: Int,
    override val createdAt: java.util.Date
  ): Notification(id, createdAt)

  data class ProfileDeclined(
    override val id: Int,
    override val createdAt: java.util.Date,
    val actionUrl: java.net.URL
  ): Notification(id, createdAt)

  /**
   * minutesTillMeeting is fixed at construction and does not count down as time passes.
   */
  data class MeetingWithTeacherWillStart(
    override val id: Int,
    override val createdAt: java.util.Date,
    val minutesTillMeeting: Int,
    val meetingJoinUrl: java.net.URL,
    val meetingTitle: String,
    val teacherUrl: java.net.URL,
    val teacherFullName: String
  ): Notification(id, createdAt)

  data class StudentSuccessfullyEnrolledInMeeting(
    override val id: Int,
    override val createdAt: java.util.Date,
    val meetingJoinUrl: java.net.URL,
    val meetingTitle: String,
    val meetingBeginAt: java.util.Date,
    val studentUrl: java.net.URL,
    val studentFullName: String
  ): Notification(id, createdAt)
}

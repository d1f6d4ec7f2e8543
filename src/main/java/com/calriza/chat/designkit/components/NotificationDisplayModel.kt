/*
 * Builds the display data for in-app notifications. NotificationDisplayModel holds a title, body
 * text, creation date, visual Style, small icon and an optional Action button, and its companion
 * holds one @Composable factory per notification kind. Each factory reads localized templates with
 * stringResource, so it must run inside a composition. It fills them either through replacing with
 * name-to-value pairs or through a trimIndent raw string, and turns people, meetings, classrooms
 * and collections into links with makeMarkdownLink and their URLs. Dates shown in the body go
 * through dateTimeFormatter, weekdayFormatter or dateFormatter, while createdAt passes unformatted
 * into the date field.
 */
package com.calriza.chat.designkit.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.calriza.chat.designkit.R

import java.net.URL
import java.util.Date

/**
 * Read-only holder that the factories below fill. As a data class, its equals, hashCode, toString
 * and copy are built from all six properties, so copy can swap one field, such as style, and keep
 * the rest. content carries the finished body text as the factory built it, and a null action
 * means no button.
 */
data class NotificationDisplayModel(
    val title: String,
    val content: String,
    val date: Date,
    val style: Style,
    val icon: SmallIconIcon,
    val action: Action?
) {

    /**
     * Visual tone of a notification. Each factory picks one per kind, and debugError also uses
     * WARNING.
     */
    enum class Style {
        /**
         * Chosen by the content comment and like, subscriber, profile verified and vacation
         * reminder factories and by both complaint-resolved factories.
         */
        REGULAR,
        /**
         * Chosen by the billing, classroom, collection moderation, complaint reported, unpaid
         * prolong order, invite, purchase cancelled, reservation, profile declined and reschedule
         * factories, and by debugError.
         */
        WARNING,
        /**
         * Chosen by every contractSignedUp factory, by the meeting started, will start,
         * participant joined and successfully enrolled factories, and by both myMeetingStarted
         * variants.
         */
        INFO
    }

    /**
     * Button attached to a notification. title is the already localized label. Action is a plain
     * class without an equals override, so two Actions with the same title and style still compare
     * as different objects. This also makes two models from separate factory calls unequal
     * whenever both carry an action.
     */
    class Action(val title: String, val style: ActionStyle)

    /**
     * Look of the action button. The factories below choose between PRIMARY and SECONDARY.
     */
    enum class ActionStyle {
        /**
         * Used by the actions tied to a meeting start (both meetingStarted overloads,
         * meetingWillStart and its student and teacher variants) and by profileDeclined. Every
         * other factory that sets an action uses SECONDARY.
         */
        PRIMARY,
        SECONDARY,
        UNKNOWN
    }

    companion object {
        /**
         * The reason is substituted as given under reason_for_deactivation. It is not wrapped by
         * makeMarkdownLink, unlike the names and titles in most factories below.
         */
        @Composable
        fun billingPlanWasDeactivated(createdAt: Date, reason: String): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__billing_plan_was_deactivated__period__title),
                content = stringResource(R.string.notifications__period__billing_plan_was_deactivated__period__text)
                    .replacing("reason_for_deactivation" to reason),
                date = createdAt,
                style = Style.WARNING,
                icon = SmallIconIcon.CANCEL,
                action = null
            )

        /**
         * numberOfDays becomes text through toString, so 3 becomes "3". A zero or negative count
         * passes unchecked, and no plural form is chosen here.
         */
        @Composable
        fun billingPlanWillBeProlongSoon(createdAt: Date, numberOfDays: Int): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__billing_plan_will_be_prolong_soon__period__title),
                content = stringResource(R.string.notifications__period__billing_plan_will_be_prolong_soon__period__text)
                    .replacing("number_of_days_for_upcoming_payment" to numberOfDays.toString()),
                date = createdAt,
                style = Style.WARNING,
                icon = SmallIconIcon.CANCEL,
                action = null
            )

        /**
         * The classroom title and the student name are each wrapped by makeMarkdownLink with their
         * own URL before substitution, under the keys classroom_title and user_fullname. The
         * action label is read from the same classroom_new_invitation_2 resources.
         */
        @Composable
        fun classroomNewInvitation(
            createdAt: Date,
            studentFullName: String,
            studentUrl: URL,
            classroomTitle: String,
            classroomUrl: URL
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__classroom_new_invitation_2__period__title),
                content = stringResource(R.string.notifications__period__classroom_new_invitation_2__period__text)
                    .replacing(
                        "classroom_title" to classroomTitle.makeMarkdownLink(classroomUrl),
                        "user_fullname" to studentFullName.makeMarkdownLink(studentUrl)
                    ),
                date = createdAt,
                style = Style.WARNING,
                icon = SmallIconIcon.INVITE,
                action = Action(
                    title = stringResource(R.string.notifications__period__classroom_new_invitation_2__period__action),
                    style = ActionStyle.SECONDARY
                )
            )

        /**
         * Same shape as classroomNewInvitation, including the keys classroom_title and
         * user_fullname. Every string is read from the classroom_new_participant_2 resources
         * instead.
         */
        @Composable
        fun classroomNewParticipant(
            createdAt: Date,
            studentFullName: String,
            studentUrl: URL,
            classroomTitle: String,
            classroomUrl: URL
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__classroom_new_participant_2__period__title),
                content = stringResource(R.string.notifications__period__classroom_new_participant_2__period__text)
                    .replacing(
                        "classroom_title" to classroomTitle.makeMarkdownLink(classroomUrl),
                        "user_fullname" to studentFullName.makeMarkdownLink(studentUrl)
                    ),
                date = createdAt,
                style = Style.WARNING,
                icon = SmallIconIcon.INVITE,
                action = Action(
                    title = stringResource(R.string.notifications__period__classroom_new_participant_2__period__action),
                    style = ActionStyle.SECONDARY
                )
            )

        /**
         * Unlike the two factories above, this template is filled under the keys title and
         * student, so the same classroom and student links travel under different names.
         */
        @Composable
        fun classroomUserLeave(
            createdAt: Date,
            studentFullName: String,
            studentUrl: URL,
            classroomTitle: String,
            classroomUrl: URL
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__classroom__dash__leave__period__title),
                content = stringResource(R.string.notifications__period__classroom__dash__leave__period__text)
                    .replacing(
                        "title" to classroomTitle.makeMarkdownLink(classroomUrl),
                        "student" to studentFullName.makeMarkdownLink(studentUrl)
                    ),
                date = createdAt,
                style = Style.WARNING,
                icon = SmallIconIcon.INVITE,
                action = Action(
                    title = stringResource(R.string.notifications__period__classroom__dash__leave__period__action),
                    style = ActionStyle.SECONDARY
                )
            )

        /**
         * Only the classroom is linked, under title. No person is named and no action is attached.
         */
        @Composable
        fun classroomWasRemoved(
            createdAt: Date,
            classroomTitle: String,
            classroomUrl: URL
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__classroom__dash__removed__period__title),
                content = stringResource(R.string.notifications__period__classroom__dash__removed__period__text)
                    .replacing(
                        "title" to classroomTitle.makeMarkdownLink(classroomUrl)
                    ),
                date = createdAt,
                style = Style.WARNING,
                icon = SmallIconIcon.INVITE,
                action = null
            )

        /**
         * Links the commenting user under user and the collection under title. contentLike fills
         * the same two keys from contentTitle and contentUrl.
         */
        @Composable
        fun contentComment(
            createdAt: Date,
            userFullName: String,
            userUrl: URL,
            collectionTitle: String,
            collectionUrl: URL
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__content_comment__period__title),
                content = stringResource(R.string.notifications__period__content_comment__period__text)
                    .replacing(
                        "user" to userFullName.makeMarkdownLink(userUrl),
                        "title" to collectionTitle.makeMarkdownLink(collectionUrl)
                    ),
                date = createdAt,
                style = Style.REGULAR,
                icon = SmallIconIcon.COMMENT,
                action = null
            )

        /**
         * Same key pair as contentComment, user and title, with the liked content's title linked
         * to contentUrl.
         */
        @Composable
        fun contentLike(
            createdAt: Date,
            userFullName: String,
            userUrl: URL,
            contentTitle: String,
            contentUrl: URL
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__content_like__period__title),
                content = stringResource(R.string.notifications__period__content_like__period__text)
                    .replacing(
                        "user" to userFullName.makeMarkdownLink(userUrl),
                        "title" to contentTitle.makeMarkdownLink(contentUrl)
                    ),
                date = createdAt,
                style = Style.REGULAR,
                icon = SmallIconIcon.LIKE,
                action = null
            )

        /**
         * The three moderation factories share one shape: they link the collection under title and
         * add no action. They differ in resource set and icon, with this one using INVITE and the
         * two declined ones using CANCEL.
         */
        @Composable
        fun contentModerationUpdatedApproved(
            createdAt: Date,
            collectionTitle: String,
            collectionUrl: URL
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__collection__dash__approved__period__title),
                content = stringResource(R.string.notifications__period__collection__dash__approved__period__text)
                    .replacing(
                        "title" to collectionTitle.makeMarkdownLink(collectionUrl)
                    ),
                date = createdAt,
                style = Style.WARNING,
                icon = SmallIconIcon.INVITE,
                action = null
            )

        /**
         * Soft-declined variant. It matches the hard-declined factory below except for the
         * resources it reads.
         */
        @Composable
        fun contentModerationUpdatedSoftDeclined(
            createdAt: Date,
            collectionTitle: String,
            collectionUrl: URL
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__collection__dash__softDeclined__period__title),
                content = stringResource(R.string.notifications__period__collection__dash__softDeclined__period__text)
                    .replacing(
                        "title" to collectionTitle.makeMarkdownLink(collectionUrl)
                    ),
                date = createdAt,
                style = Style.WARNING,
                icon = SmallIconIcon.CANCEL,
                action = null
            )

        /**
         * Hard-declined variant. Its only input besides the date is the linked collection title.
         */
        @Composable
        fun contentModerationUpdatedHardDeclined(
            createdAt: Date,
            collectionTitle: String,
            collectionUrl: URL
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__collection__dash__hardDeclined__period__title),
                content = stringResource(R.string.notifications__period__collection__dash__hardDeclined__period__text)
                    .replacing(
                        "title" to collectionTitle.makeMarkdownLink(collectionUrl)
                    ),
                date = createdAt,
                style = Style.WARNING,
                icon = SmallIconIcon.CANCEL,
                action = null
            )

        /**
         * Takes only the date. Title, text and action label are fixed resources with no
         * substitution, so every call within one locale yields the same texts.
         */
        @Composable
        fun contractProlongOrderUnpaid(createdAt: Date): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__contract__dash__prolong__dash__order__dash__unpaid__period__title),
                content = stringResource(R.string.notifications__period__contract__dash__prolong__dash__order__dash__unpaid__period__text),
                date = createdAt,
                style = Style.WARNING,
                icon = SmallIconIcon.CLOCK,
                action = Action(
                    title = stringResource(R.string.notifications__period__contract__dash__prolong__dash__order__dash__unpaid__period__action),
                    style = NotificationDisplayModel.ActionStyle.SECONDARY
                )
            )

        /**
         * The body is a raw string whose templates are evaluated first and then passed through
         * trimIndent. trimIndent drops the blank first and last lines and strips the indent shared
         * by the rest. For a title Math this gives four lines: the text_lesson phrase, a space and
         * the Math link; an empty line; the date_time label, a colon and the formatted start; and
         * the student label, a colon and the student link. Braces spanning several source lines
         * add no line breaks. A newline inside any interpolated value would count toward the
         * shared indent and can leave leading spaces.
         */
        @Composable
        fun contractSignedUpSingle(
            createdAt: Date,
            meetingTitle: String,
            meetingJoinUrl: URL,
            meetingStartDate: Date,
            studentFullName: String,
            studentUrl: URL
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__contract__dash__signed__dash__up__period__title),
                content = """
                ${stringResource(R.string.notifications__period__contract__dash__signed__dash__up__period__text_lesson)} ${
                    meetingTitle.makeMarkdownLink(
                        meetingJoinUrl
                    )
                }
                
                ${stringResource(R.string.notifications__period__contract__dash__signed__dash__up__period__date_time)}: ${
                    dateTimeFormatter.format(
                        meetingStartDate
                    )
                }
                ${stringResource(R.string.notifications__period__contract__dash__signed__dash__up__period__student)}: ${
                    studentFullName.makeMarkdownLink(studentUrl)
                }
            """.trimIndent(),
                date = createdAt,
                style = Style.INFO,
                icon = SmallIconIcon.CLOCK,
                action = null
            )

        /**
         * numberOfClasses is interpolated through its default toString, so 8 appears as "8", with
         * no plural form picked here. The date on the following line comes from
         * firstMeetingStartDate.
         */
        @Composable
        fun contractSignedUpCourse(
            createdAt: Date,
            meetingTitle: String,
            meetingJoinUrl: URL,
            firstMeetingStartDate: Date,
            numberOfClasses: Int
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__contract__dash__signed__dash__up__period__title),
                content = """
                ${stringResource(R.string.notifications__period__contract__dash__signed__dash__up__period__text_course)} ${
                    meetingTitle.makeMarkdownLink(
                        meetingJoinUrl
                    )
                }
                
                ${stringResource(R.string.notifications__period__contract__dash__signed__dash__up__period__number_of_classes)}: ${numberOfClasses}
                ${stringResource(R.string.notifications__period__contract__dash__signed__dash__up__period__first_class)}: ${
                    dateTimeFormatter.format(
                        firstMeetingStartDate
                    )
                }
            """.trimIndent(),
                date = createdAt,
                style = Style.INFO,
                icon = SmallIconIcon.CLOCK,
                action = null
            )

        /**
         * The second body line is assembled from the every-week label, a comma and space, the
         * every resource, a space, and weekdayFormatter's output for meetingStartDate. The weekday
         * and the date_time line below are both derived from the one meetingStartDate. No person
         * is named, unlike contractSignedUpSingle.
         */
        @Composable
        fun contractSignedUpRegular(
            createdAt: Date,
            meetingTitle: String,
            meetingJoinUrl: URL,
            meetingStartDate: Date
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__contract__dash__signed__dash__up__period__title),
                content = """
                ${stringResource(R.string.notifications__period__contract__dash__signed__dash__up__period__text_regular)} ${
                    meetingTitle.makeMarkdownLink(
                        meetingJoinUrl
                    )
                }
                
                ${stringResource(R.string.notifications__period__contract__dash__signed__dash__up__period__every__dash__week)}, ${
                    stringResource(R.string.every)
                } ${weekdayFormatter.format(meetingStartDate)}
                ${stringResource(R.string.notifications__period__contract__dash__signed__dash__up__period__date_time)}: ${
                    dateTimeFormatter.format(
                        meetingStartDate
                    )
                }
            """.trimIndent(),
                date = createdAt,
                style = Style.INFO,
                icon = SmallIconIcon.CLOCK,
                action = null
            )

        /**
         * Student-side counterpart of contractSignedUpSingle. It keeps the trimIndent layout and
         * the text_lesson headline. Each following line is its own resource filled by replacing,
         * instead of a label and colon: begin_at_local takes the formatted start and
         * teacher_fullname takes the teacher link.
         */
        @Composable
        fun contractSignedUpStudentSingle(
            createdAt: Date,
            meetingTitle: String,
            meetingJoinUrl: URL,
            meetingStartDate: Date,
            teacherFullName: String,
            teacherUrl: URL
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__contract_signed_up_student__period__title),
                content = """
                ${stringResource(R.string.notifications__period__contract__dash__signed__dash__up__period__text_lesson)} ${
                    meetingTitle.makeMarkdownLink(
                        meetingJoinUrl
                    )
                }
                
                ${
                    stringResource(R.string.notifications__period__contract_signed_up_student__period__info_onetime_date)
                        .replacing(
                            "begin_at_local" to dateTimeFormatter.format(meetingStartDate)
                        )
                }
                ${
                    stringResource(R.string.notifications__period__contract_signed_up_student__period__teacher)
                        .replacing(
                            "teacher_fullname" to teacherFullName.makeMarkdownLink(teacherUrl)
                        )
                }
            """.trimIndent(),
                date = createdAt,
                style = Style.INFO,
                icon = SmallIconIcon.CLOCK,
                action = null
            )

        /**
         * Adds a count line between the headline and the date line, with numberOfClasses rendered
         * by toString, so 8 becomes "8". The start date parameter is named meetingStartDate here,
         * and it fills the info_course_date line under begin_at_local.
         */
        @Composable
        fun contractSignedUpStudentCourse(
            createdAt: Date,
            meetingTitle: String,
            meetingJoinUrl: URL,
            meetingStartDate: Date,
            numberOfClasses: Int,
            teacherFullName: String,
            teacherUrl: URL
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__contract_signed_up_student__period__title),
                content = """
                ${stringResource(R.string.notifications__period__contract__dash__signed__dash__up__period__text_course)} ${
                    meetingTitle.makeMarkdownLink(
                        meetingJoinUrl
                    )
                }
                
                ${
                    stringResource(R.string.notifications__period__contract_signed_up_student__period__info_course_number)
                        .replacing(
                            "count" to numberOfClasses.toString()
                        )
                }
                ${
                    stringResource(R.string.notifications__period__contract_signed_up_student__period__info_course_date)
                        .replacing(
                            "begin_at_local" to dateTimeFormatter.format(meetingStartDate)
                        )
                }
                ${
                    stringResource(R.string.notifications__period__contract_signed_up_student__period__teacher)
                        .replacing(
                            "teacher_fullname" to teacherFullName.makeMarkdownLink(teacherUrl)
                        )
                }
            """.trimIndent(),
                date = createdAt,
                style = Style.INFO,
                icon = SmallIconIcon.CLOCK,
                action = null
            )

        /**
         * The headline uses the student-specific text_regular resource, whereas the single and
         * course variants reuse the text_lesson and text_course headlines. The weekdays key
         * receives the single weekday from weekdayFormatter, taken from the same meetingStartDate
         * as the begin_at_local line.
         */
        @Composable
        fun contractSignedUpStudentRegular(
            createdAt: Date,
            meetingTitle: String,
            meetingJoinUrl: URL,
            meetingStartDate: Date,
            teacherFullName: String,
            teacherUrl: URL
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__contract_signed_up_student__period__title),
                content = """
                ${stringResource(R.string.notifications__period__contract_signed_up_student__period__text_regular)} ${
                    meetingTitle.makeMarkdownLink(
                        meetingJoinUrl
                    )
                }
                
                ${
                    stringResource(R.string.notifications__period__contract_signed_up_student__period__info_regular_weekly)
                        .replacing(
                            "weekdays" to weekdayFormatter.format(meetingStartDate)
                        )
                }
                ${
                    stringResource(R.string.notifications__period__contract_signed_up_student__period__info_regular_date)
                        .replacing(
                            "begin_at_local" to dateTimeFormatter.format(meetingStartDate)
                        )
                }
                ${
                    stringResource(R.string.notifications__period__contract_signed_up_student__period__teacher)
                        .replacing(
                            "teacher_fullname" to teacherFullName.makeMarkdownLink(teacherUrl)
                        )
                }
            """.trimIndent(),
                date = createdAt,
                style = Style.INFO,
                icon = SmallIconIcon.CLOCK,
                action = null
            )

        /**
         * The meeting title is linked to meetingJoinUrl under title, and the reporting student is
         * linked to studentUrl under student.
         */
        @Composable
        fun meetingComplaintReported(
            createdAt: Date,
            meetingTitle: String,
            meetingJoinUrl: URL,
            studentFullName: String,
            studentUrl: URL
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__meeting_complaint_reported__period__title),
                content = stringResource(R.string.notifications__period__meeting_complaint_reported__period__text)
                    .replacing(
                        "title" to meetingTitle.makeMarkdownLink(meetingJoinUrl),
                        "student" to studentFullName.makeMarkdownLink(studentUrl),
                    ),
                date = createdAt,
                style = Style.WARNING,
                icon = SmallIconIcon.CANCEL,
                action = null
            )

        /**
         * The reporter sees only the linked meeting title under title. No other party is named.
         */
        @Composable
        fun meetingComplaintResolvedReporter(
            createdAt: Date,
            meetingTitle: String,
            meetingJoinUrl: URL
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__meeting_complaint_resolved_reporter__period__title),
                content = stringResource(R.string.notifications__period__meeting_complaint_resolved_reporter__period__text)
                    .replacing(
                        "title" to meetingTitle.makeMarkdownLink(meetingJoinUrl)
                    ),
                date = createdAt,
                style = Style.REGULAR,
                icon = SmallIconIcon.RATING,
                action = null
            )

        /**
         * Teacher-facing counterpart of the reporter factory. It uses the same title key and adds
         * the student link under student.
         */
        @Composable
        fun meetingComplaintResolvedTeacher(
            createdAt: Date,
            meetingTitle: String,
            meetingJoinUrl: URL,
            studentFullName: String,
            studentUrl: URL
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__meeting_complaint_resolved_teacher__period__title),
                content = stringResource(R.string.notifications__period__meeting_complaint_resolved_teacher__period__text)
                    .replacing(
                        "title" to meetingTitle.makeMarkdownLink(meetingJoinUrl),
                        "student" to studentFullName.makeMarkdownLink(studentUrl)
                    ),
                date = createdAt,
                style = Style.REGULAR,
                icon = SmallIconIcon.CANCEL,
                action = null
            )

        /**
         * The title value joins the meeting title, a spaced dash and the formatted start before
         * linking. The whole phrase, for example Math - followed by the date, therefore becomes
         * one link to meetingJoinUrl. The author link goes under teacher, and the action label is
         * read from the meeting_started resources.
         */
        @Composable
        fun meetingInvite(
            createdAt: Date,
            meetingTitle: String,
            meetingJoinUrl: URL,
            meetingStartDate: Date,
            authorFullName: String,
            authorUrl: URL
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__meeting_invite__period__title),
                content = stringResource(R.string.notifications__period__meeting_invite__period__text)
                    .replacing(
                        "title" to "$meetingTitle - ${dateTimeFormatter.format(meetingStartDate)}"
                            .makeMarkdownLink(meetingJoinUrl),
                        "teacher" to authorFullName.makeMarkdownLink(authorUrl)
                    ),
                date = createdAt,
                style = Style.WARNING,
                icon = SmallIconIcon.INVITE,
                action = Action(
                    title = stringResource(R.string.notifications__period__meeting_started__period__action),
                    style = ActionStyle.SECONDARY
                )
            )

        /**
         * The joining user goes under the student key even though the argument is userFullName.
         * The action here is SECONDARY, unlike the PRIMARY buttons of the start factories.
         */
        @Composable
        fun meetingParticipantJoined(
            createdAt: Date,
            meetingTitle: String,
            meetingJoinUrl: URL,
            userFullName: String,
            userUrl: URL
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__meeting_participant_joined__period__title),
                content = stringResource(R.string.notifications__period__meeting_participant_joined__period__text)
                    .replacing(
                        "title" to meetingTitle.makeMarkdownLink(meetingJoinUrl),
                        "student" to userFullName.makeMarkdownLink(userUrl)
                    ),
                date = createdAt,
                style = Style.INFO,
                icon = SmallIconIcon.CLOCK,
                action = Action(
                    title = stringResource(R.string.notifications__period__meeting_participant_joined__period__action),
                    style = ActionStyle.SECONDARY
                )
            )

        /**
         * Only the linked meeting title is substituted, under title.
         */
        @Composable
        fun meetingPurchaseWasCancelled(
            createdAt: Date,
            meetingTitle: String,
            meetingJoinUrl: URL
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__meeting_purchase_was_canceled__period__title),
                content = stringResource(R.string.notifications__period__meeting_purchase_was_canceled__period__text)
                    .replacing(
                        "title" to meetingTitle.makeMarkdownLink(meetingJoinUrl)
                    ),
                date = createdAt,
                style = Style.WARNING,
                icon = SmallIconIcon.CANCEL,
                action = null
            )

        /**
         * After trimIndent the body has two lines: the reservation text, then one link whose
         * visible text is the title, a single space and the formatted start. meetingInvite joins
         * the same parts with a spaced dash instead. The inner quoted template is built in full
         * before makeMarkdownLink runs on it.
         */
        @Composable
        fun meetingReservation(
            createdAt: Date,
            meetingTitle: String,
            meetingJoinUrl: URL,
            meetingStartDate: Date
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__meeting_reservation__period__title),
                content = """
                ${stringResource(R.string.notifications__period__meeting_reservation__period__text)}
                ${"$meetingTitle ${dateTimeFormatter.format(meetingStartDate)}".makeMarkdownLink(meetingJoinUrl)}
            """.trimIndent(),
                date = createdAt,
                style = Style.WARNING,
                icon = SmallIconIcon.CARD,
                action = Action(
                    title = stringResource(R.string.notifications__period__meeting_reservation__period__action),
                    style = ActionStyle.SECONDARY
                )
            )

        /**
         * Fills the single-meeting text with the teacher link only, under teacher. It then hands
         * the finished body to the private two-argument meetingStarted, which Kotlin selects by
         * its Date and String parameters. Title, INFO style, CLOCK icon and the PRIMARY action all
         * come from that helper.
         */
        @Composable
        fun meetingStartedSingle(
            createdAt: Date,
            authorFullName: String,
            authorUrl: URL
        ): NotificationDisplayModel = meetingStarted(
            createdAt,
            stringResource(R.string.notifications__period__meeting_started__period__text)
                .replacing(
                    "teacher" to authorFullName.makeMarkdownLink(authorUrl)
                )
        )

        /**
         * Public five-argument overload for group meetings. The text_group template gets both
         * teacher and title, and the same private helper finishes the model, so the two public
         * overloads differ only in body text.
         */
        @Composable
        fun meetingStarted(
            createdAt: Date,
            meetingTitle: String,
            meetingJoinUrl: URL,
            authorFullName: String,
            authorUrl: URL
        ): NotificationDisplayModel = meetingStarted(
            createdAt,
            stringResource(R.string.notifications__period__meeting_started__period__text_group)
                .replacing(
                    "teacher" to authorFullName.makeMarkdownLink(authorUrl),
                    "title" to meetingTitle.makeMarkdownLink(meetingJoinUrl)
                )
        )

        /**
         * Shared tail of both meetingStarted overloads. content arrives already substituted and is
         * stored as is, and date is the caller's createdAt. Changing the style, icon or action
         * here changes both public variants at once.
         */
        @Composable
        private fun meetingStarted(
            date: Date,
            content: String
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__meeting_started__period__title),
                content = content,
                date = date,
                style = Style.INFO,
                icon = SmallIconIcon.CLOCK,
                action = Action(
                    title = stringResource(R.string.notifications__period__meeting_started__period__action),
                    style = ActionStyle.PRIMARY
                )
            )

        /**
         * delayToBeginMin is inserted through toString, so 15 becomes "15". No range check is
         * made, so 0 or a negative value is shown as given. The student and teacher variants below
         * reuse the delay and title keys and add one person key each.
         */
        @Composable
        fun meetingWillStart(
            createdAt: Date,
            delayToBeginMin: Int,
            meetingTitle: String,
            meetingJoinUrl: URL
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__meeting_will_start__period__title),
                content = stringResource(R.string.notifications__period__meeting_will_start__period__text)
                    .replacing(
                        "delay_to_begin_min" to delayToBeginMin.toString(),
                        "meeting_title" to meetingTitle.makeMarkdownLink(meetingJoinUrl)
                    ),
                date = createdAt,
                style = Style.INFO,
                icon = SmallIconIcon.CLOCK,
                action = Action(
                    title = stringResource(R.string.notifications__period__meeting_will_start__period__action),
                    style = ActionStyle.PRIMARY
                )
            )

        /**
         * Adds the student link under participant_fullname. Otherwise it matches meetingWillStart,
         * including the PRIMARY action.
         */
        @Composable
        fun meetingWithStudentWillStart(
            createdAt: Date,
            delayToBeginMin: Int,
            meetingTitle: String,
            meetingJoinUrl: URL,
            studentFullName: String,
            studentUrl: URL
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__meeting_with_student_will_start__period__title),
                content = stringResource(R.string.notifications__period__meeting_with_student_will_start__period__text)
                    .replacing(
                        "delay_to_begin_min" to delayToBeginMin.toString(),
                        "meeting_title" to meetingTitle.makeMarkdownLink(meetingJoinUrl),
                        "participant_fullname" to studentFullName.makeMarkdownLink(studentUrl)
                    ),
                date = createdAt,
                style = Style.INFO,
                icon = SmallIconIcon.CLOCK,
                action = Action(
                    title = stringResource(R.string.notifications__period__meeting_with_student_will_start__period__action),
                    style = ActionStyle.PRIMARY
                )
            )

        /**
         * The teacher link goes under teacher_fullname. The delay and title keys match the two
         * preceding factories.
         */
        @Composable
        fun meetingWithTeacherWillStart(
            createdAt: Date,
            delayToBeginMin: Int,
            meetingTitle: String,
            meetingJoinUrl: URL,
            teacherFullName: String,
            teacherUrl: URL
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__meeting_with_teacher_will_start__period__title),
                content = stringResource(R.string.notifications__period__meeting_with_teacher_will_start__period__text)
                    .replacing(
                        "delay_to_begin_min" to delayToBeginMin.toString(),
                        "meeting_title" to meetingTitle.makeMarkdownLink(meetingJoinUrl),
                        "teacher_fullname" to teacherFullName.makeMarkdownLink(teacherUrl)
                    ),
                date = createdAt,
                style = Style.INFO,
                icon = SmallIconIcon.CLOCK,
                action = Action(
                    title = stringResource(R.string.notifications__period__meeting_with_teacher_will_start__period__action),
                    style = ActionStyle.PRIMARY
                )
            )

        /**
         * Links the participant under participant and routes through the private myMeetingStarted
         * helper, which is picked by its Date and String parameters.
         */
        @Composable
        fun myMeetingStartedSingle(
            createdAt: Date,
            participantFullName: String,
            participantUrl: URL
        ): NotificationDisplayModel = myMeetingStarted(
            createdAt,
            stringResource(R.string.notifications__period__my_meeting_started__period__text)
                .replacing(
                    "participant" to participantFullName.makeMarkdownLink(participantUrl)
                )
        )

        /**
         * Group variant. It takes no person, only the linked title under title, and finishes
         * through the same helper.
         */
        @Composable
        fun myMeetingStarted(
            createdAt: Date,
            meetingTitle: String,
            meetingJoinUrl: URL
        ): NotificationDisplayModel = myMeetingStarted(
            createdAt,
            stringResource(R.string.notifications__period__my_meeting_started__period__text_group)
                .replacing(
                    "title" to meetingTitle.makeMarkdownLink(meetingJoinUrl)
                )
        )

        /**
         * Common tail for both myMeetingStarted variants. Unlike the meetingStarted helper, it
         * attaches no action.
         */
        @Composable
        private fun myMeetingStarted(
            date: Date,
            content: String
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__my_meeting_started__period__title),
                content = content,
                date = date,
                style = Style.INFO,
                icon = SmallIconIcon.CLOCK,
                action = null
            )

        /**
         * Fixed texts with no substitution. It carries one of the PRIMARY actions, with its label
         * from the profile_declined resources.
         */
        @Composable
        fun profileDeclined(createdAt: Date): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__profile_declined__period__title),
                content = stringResource(R.string.notifications__period__profile_declined__period__text),
                date = createdAt,
                style = Style.WARNING,
                icon = SmallIconIcon.EMOJI_SAD,
                action = Action(
                    title = stringResource(R.string.notifications__period__profile_declined__period__action),
                    style = ActionStyle.PRIMARY
                )
            )

        /**
         * Fixed texts with no substitution and no action.
         */
        @Composable
        fun profileVerified(createdAt: Date): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__profile_verified__period__title),
                content = stringResource(R.string.notifications__period__profile_verified__period__text),
                date = createdAt,
                style = Style.REGULAR,
                icon = SmallIconIcon.EMOJI_PARTY,
                action = null
            )

        /**
         * The start time is inserted as plain formatted text under meeting_begin_at, while the
         * title and participant are links. createdAt and meetingStartDate are both Date and sit
         * side by side at the head of the list, so positional callers that swap them still compile
         * and show the wrong times.
         */
        @Composable
        fun studentSuccessfullyEnrolledInMeeting(
            createdAt: Date,
            meetingStartDate: Date,
            meetingTitle: String,
            meetingJoinUrl: URL,
            studentFullName: String,
            studentUrl: URL
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__student_successfully_enrolled_in_meeting__period__title),
                content = stringResource(R.string.notifications__period__student_successfully_enrolled_in_meeting__period__text)
                    .replacing(
                        "meeting_begin_at" to dateTimeFormatter.format(meetingStartDate),
                        "meeting_title" to meetingTitle.makeMarkdownLink(meetingJoinUrl),
                        "participant_fullname" to studentFullName.makeMarkdownLink(studentUrl)
                    ),
                date = createdAt,
                style = Style.INFO,
                icon = SmallIconIcon.CLOCK,
                action = null
            )

        /**
         * Only the subscribing user is linked, under user.
         */
        @Composable
        fun subscriber(
            createdAt: Date,
            userFullName: String,
            userUrl: URL
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__subscriber__period__title),
                content = stringResource(R.string.notifications__period__subscriber__period__text)
                    .replacing(
                        "user" to userFullName.makeMarkdownLink(userUrl)
                    ),
                date = createdAt,
                style = Style.REGULAR,
                icon = SmallIconIcon.SUBSCRIBER,
                action = null
            )

        /**
         * Both start dates are Date and close the parameter list side by side: meetingStartDate
         * fills the old slot and newMeetingStartDate the new one. Swapping them at a call site
         * compiles and shows the times reversed.
         */
        @Composable
        fun teacherRescheduledMeeting(
            createdAt: Date,
            meetingTitle: String,
            meetingJoinUrl: URL,
            authorFullName: String,
            authorUrl: URL,
            meetingStartDate: Date,
            newMeetingStartDate: Date
        ): NotificationDisplayModel {
            // Four keys are filled: the teacher link, the title link and the two formatted dates.
            // Each date is also made a link to meetingJoinUrl, so the old time, the new time and
            // the title all point to the same meeting URL.
            val text = stringResource(R.string.notifications__period__teacher_rescheduled_meeting__period__text)
                .replacing(
                    "teacher" to authorFullName.makeMarkdownLink(authorUrl),
                    "title" to meetingTitle.makeMarkdownLink(meetingJoinUrl),
                    "old" to dateTimeFormatter.format(meetingStartDate).makeMarkdownLink(meetingJoinUrl),
                    "new" to dateTimeFormatter.format(newMeetingStartDate).makeMarkdownLink(meetingJoinUrl)
                )
            // Builds the model from the prepared text with the WARNING style. This is the only
            // factory here that uses the CHANGE icon.
            return NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__teacher_rescheduled_meeting__period__title),
                content = text,
                date = createdAt,
                style = Style.WARNING,
                icon = SmallIconIcon.CHANGE,
                action = Action(
                    title = stringResource(R.string.notifications__period__classroom__dash__invite__period__action),
                    style = ActionStyle.SECONDARY
                )
            )
        }

        /**
         * Both bounds go through dateFormatter rather than dateTimeFormatter and are inserted as
         * plain text under begin_at and end_at. Nothing checks their order, so an end before the
         * begin is shown as given.
         */
        @Composable
        fun vacationReminder(
            createdAt: Date,
            vacationBeginAt: Date,
            vacationEndAt: Date
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__vacation_reminder__period__title),
                content = stringResource(R.string.notifications__period__vacation_reminder__period__text)
                    .replacing(
                        "begin_at" to dateFormatter.format(vacationBeginAt),
                        "end_at" to dateFormatter.format(vacationEndAt)
                    ),
                date = createdAt,
                style = Style.REGULAR,
                icon = SmallIconIcon.VACATION,
                action = null
            )

        /**
         * Mirror of studentSuccessfullyEnrolledInMeeting for the enrolled user. It has the same
         * meeting_begin_at and meeting_title keys and the same two leading Date parameters, and it
         * puts the teacher link under teacher_fullname.
         */
        @Composable
        fun youSuccessfullyEnrolledInMeeting(
            createdAt: Date,
            meetingStartDate: Date,
            meetingTitle: String,
            meetingJoinUrl: URL,
            teacherFullName: String,
            teacherUrl: URL
        ): NotificationDisplayModel =
            NotificationDisplayModel(
                title = stringResource(R.string.notifications__period__you_successfully_enrolled_in_meeting__period__title),
                content = stringResource(R.string.notifications__period__you_successfully_enrolled_in_meeting__period__text)
                    .replacing(
                        "meeting_begin_at" to dateTimeFormatter.format(meetingStartDate),
                        "meeting_title" to meetingTitle.makeMarkdownLink(meetingJoinUrl),
                        "teacher_fullname" to teacherFullName.makeMarkdownLink(teacherUrl)
                    ),
                date = createdAt,
                style = Style.INFO,
                icon = SmallIconIcon.CLOCK,
                action = null
            )

        @Composable
        fun debugError(createdAt: Date, text: String): NotificationDisplayModel =
            NotificationDisplayModel(
                title = "[DEBUG] Notification parsing error",
                content = text,
                date = createdAt,
                style = Style.WARNING,
                icon = SmallIconIcon.CANCEL,
                action = null
            )
    }
}

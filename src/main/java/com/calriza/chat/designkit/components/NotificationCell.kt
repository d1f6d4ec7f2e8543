/*
 * Renders a notification card in Jetpack Compose: a colored header row with icon, one-line title
 * and time, above a Markdown body and an optional action button. NotificationCell stacks
 * NotificationHeader over NotificationContent. The model's Style picks the header background and
 * header text color through two exhaustive when mappings, while the body text always uses the
 * standard foreground color. The optional Action picks a filled button, an outlined button or
 * nothing, and any button calls the same onActionClick. Module-internal helpers fill {{key}}
 * placeholders, build Markdown links and hold short date and time formatters. The previews render
 * each NotificationDisplayModel factory through a wrapper that counts action clicks.
 */
package com.calriza.chat.designkit.components

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.calriza.chat.designkit.R
import com.calriza.chat.designkit.helpers.PreviewBox
import com.calriza.chat.designkit.helpers.PreviewValue
import com.calriza.chat.designkit.p2
import java.net.URL
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Used only by NotificationHeaderDate in this file. Top-level vals are built once, when this
 * file's properties are first initialized, so these formatters keep the default locale and time
 * zone in effect at that moment.
 */
private val timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT)
/**
 * Internal to the module and not read in this file; uses SHORT style for both the date part and
 * the time part.
 */
internal val dateTimeFormatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
internal val dateFormatter = DateFormat.getDateInstance(DateFormat.SHORT)

/**
 * Fills templates by replacing each key in both spellings, "{{key}}" and "{{ key }}", then turns
 * every "<br>" into a newline, ignoring case. Example: "Hi {{name}}<BR>bye".replacing("name" to
 * "Ann") gives "Hi Ann" and "bye" on two lines. Pairs run in the order given, so a value that
 * holds a later key's placeholder is filled too: ("a" to "{{b}}", "b" to "x") turns "{{a}}" into
 * "x". Keys with no placeholder in the text change nothing. With no pairs, only the line breaks
 * are converted.
 */
internal fun String.replacing(vararg pairs: Pair<String, String>): String {
    var result = this
    pairs.forEach { (first, second) ->
        result = result.replace("{{$first}}", second).replace("{{ $first }}", second)
    }
    // The <br> pass runs after all substitutions, so a "<br>" that arrives inside a substituted
    // value also becomes a newline.
    return result.replace("<br>", "\n", ignoreCase = true)
}

@SuppressLint("LocalContextGetResourceValueCall")
@Composable
fun NotificationCell(
    model: NotificationDisplayModel,
    onActionClick: () -> Unit
) {
    // clip comes before background so the white fill is drawn inside the rounded shape. Swapping
    // the two would paint square corners behind the clipped content.
    Column(
        modifier = Modifier
            .clip(makeRoundedShape())
            .background(colorResource(R.color.palette_white)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header is composed first, so it sits above the content inside the Column.
        NotificationHeader(model)
        NotificationContent(model, onActionClick)
    }
}

@Composable
private fun NotificationHeader(model: NotificationDisplayModel) {
    // background is applied before padding, so the header color spans the full width and fixed
    // height, and only the children are inset horizontally. The vertical padding is zero because
    // CenterVertically already centers the items in the fixed height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.notification_item_header_height))
            .background(makeHeaderBackgroundColor(model.style))
            .padding(
                horizontal = dimensionResource(R.dimen.notification_item_header_horizontal_padding),
                vertical = 0.dp,
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.notification_item_header_items_spacing))
    ) {
        SmallIconView(model.icon)
        // weight(1f) gives the title all the width the icon and the date leave over. A long title
        // is therefore cut to one line with an ellipsis, and the time is never pushed out of the
        // row.
        NotificationHeaderTitle(model.title, modifier = Modifier.weight(1f), style = model.style)
        NotificationHeaderDate(model.date, style = model.style)
    }
}

@Composable
@SuppressLint("LocalContextGetResourceValueCall")
private fun makeHeaderBackgroundColor(style: NotificationDisplayModel.Style): Color = when (style) {
    NotificationDisplayModel.Style.REGULAR -> colorResource(R.color.notification_header_light_blue)
    NotificationDisplayModel.Style.WARNING -> colorResource(R.color.notification_header_yellow)
    NotificationDisplayModel.Style.INFO -> colorResource(R.color.notification_header_blue)
}

@Composable
@SuppressLint("LocalContextGetResourceValueCall")
private fun makeHeaderForegroundColor(style: NotificationDisplayModel.Style): Color = when (style) {
    NotificationDisplayModel.Style.REGULAR -> colorResource(R.color.foreground)
    NotificationDisplayModel.Style.WARNING -> colorResource(R.color.foreground)
    NotificationDisplayModel.Style.INFO -> colorResource(R.color.foreground_inverted)
}

@Composable
private fun NotificationContent(model: NotificationDisplayModel, onActionClick: () -> Unit) {
    // Content padding comes from getContentPadding. spacing_medium separates the body text from
    // the action button and only applies when both are present.
    Column(
        modifier = Modifier
            .padding(getContentPadding()),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.spacing_medium)),
        horizontalAlignment = Alignment.Start
    ) {
        // model.content is passed to Markdown as it is, so any placeholder filling or link
        // building must already be done by whoever built the model. The body color does not follow
        // the model's Style.
        Markdown(
            model.content,
            style = makeTextStyle(colorResource(R.color.foreground))
        )

        // Without an action, the body text is the only child and no button or gap is added.
        if (model.action != null) {
            NotificationAction(model.action, onActionClick)
        }
    }
}

@Composable
private fun NotificationAction(
    action: NotificationDisplayModel.Action,
    onActionClick: () -> Unit
) = when (action.style) {
    // PRIMARY and SECONDARY both pass the same onActionClick, so the callback cannot tell which
    // style was tapped; only one action exists per model anyway.
    NotificationDisplayModel.ActionStyle.PRIMARY -> FilledButton(
        title = action.title,
        style = FilledButtonStyle.PRIMARY,
        onClick = onActionClick
    )

    NotificationDisplayModel.ActionStyle.SECONDARY -> OutlinedButton(
        title = action.title,
        style = OutlinedButtonStyle.BLUE,
        onClick = onActionClick
    )

    NotificationDisplayModel.ActionStyle.UNKNOWN -> Unit
}

@Composable
private fun NotificationHeaderTitle(
    text: String,
    modifier: Modifier,
    style: NotificationDisplayModel.Style
) {
    Text(
        text = text,
        modifier = modifier,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = makeTextStyle(makeHeaderForegroundColor(style))
    )
}

/**
 * Shows only the time of day from date, formatted with the shared SHORT time formatter. The
 * calendar day is dropped, so a notification from a past day shows the same kind of value as one
 * from today.
 */
@Composable
private fun NotificationHeaderDate(
    date: Date,
    style: NotificationDisplayModel.Style
) {
    val text = timeFormatter.format(date)
    Text(
        text = text,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = makeTextStyle(makeHeaderForegroundColor(style))
    )
}

/**
 * Starts from the design kit's p2 text style and overrides only the color and start alignment, so
 * font, size and line height stay those of p2.
 */
@Composable
private fun makeTextStyle(color: Color) = TextStyle.p2.copy(
    color = color,
    textAlign = TextAlign.Start
)


@Composable
@SuppressLint("ConfigurationScreenWidthHeight")
private fun getContentPadding(): PaddingValues {
    // The same margin is used at the start and the end, so the body is inset evenly on both sides.
    // Top and bottom insets come from their own dimension resources.
    val margin = dimensionResource(R.dimen.notification_item_content_horizontal_padding)
    return PaddingValues(
        start = margin,
        top = dimensionResource(R.dimen.notification_item_content_top_padding),
        end = margin,
        bottom = dimensionResource(R.dimen.notification_item_content_bottom_padding)
    )
}

/**
 * Wraps the receiver as the link text and the URL's string form as the target. For example, "Math"
 * with a URL gives "[Math](" followed by the URL and ")". Neither part is escaped, so brackets or
 * parentheses in the text or URL stay as they are.
 */
internal fun String.makeMarkdownLink(url: URL) = "[$this]($url)"

/**
 * This is a getter, so each read builds a new formatter with the current default FORMAT locale.
 * "EEEE" gives the full weekday name in that locale, such as "Monday" in English.
 */
internal val weekdayFormatter: DateFormat get() = SimpleDateFormat("EEEE", Locale.getDefault(Locale.Category.FORMAT))

// Previews

@Composable
@Preview
private fun NotificationBillingPlanWasDeactivatedPreview() {
    // Each preview builds its model from a NotificationDisplayModel factory with Date() as the
    // creation time, so the header time shows when the preview was rendered.
    // NotificationPreviewView adds the click counter.
    NotificationPreviewView(
        model = NotificationDisplayModel.billingPlanWasDeactivated(
            createdAt = Date(),
            reason = "Because you're idiot"
        )
    )
}

@Composable
@Preview
private fun NotificationBillingPlanWillBeProlongSoon() {
    NotificationPreviewView(
        model = NotificationDisplayModel.billingPlanWillBeProlongSoon(
            createdAt = Date(),
            numberOfDays = 5
        )
    )
}

@Composable
@Preview
private fun NotificationClassroomNewInvitation() {
    NotificationPreviewView(
        model = NotificationDisplayModel.classroomNewInvitation(
            createdAt = Date(),
            studentFullName = "John Doe",
            studentUrl = URL("https://example.com"),
            classroomTitle = "Math",
            classroomUrl = URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationClassroomNewParticipant() {
    NotificationPreviewView(
        model = NotificationDisplayModel.classroomNewParticipant(
            createdAt = Date(),
            studentFullName = "John Doe",
            studentUrl = URL("https://example.com"),
            classroomTitle = "Math",
            classroomUrl = URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationClassroomUserLeave() {
    NotificationPreviewView(
        model = NotificationDisplayModel.classroomUserLeave(
            createdAt = Date(),
            studentFullName = "John Doe",
            studentUrl = URL("https://example.com"),
            classroomTitle = "Math",
            classroomUrl = URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationClassroomWasRemoved() {
    NotificationPreviewView(
        model = NotificationDisplayModel.classroomWasRemoved(
            createdAt = Date(),
            classroomTitle = "Math",
            classroomUrl = URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationContentComment() {
    NotificationPreviewView(
        model = NotificationDisplayModel.contentComment(
            createdAt = Date(),
            userFullName = "John Doe",
            userUrl = URL("https://example.com"),
            collectionTitle = "Math",
            collectionUrl = URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationContentLike() {
    NotificationPreviewView(
        model = NotificationDisplayModel.contentLike(
            createdAt = Date(),
            userFullName = "John Doe",
            userUrl = URL("https://example.com"),
            contentTitle = "Math",
            contentUrl = URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationContentModerationUpdatedApproved() {
    NotificationPreviewView(
        model = NotificationDisplayModel.contentModerationUpdatedApproved(
            createdAt = Date(),
            collectionTitle = "Math",
            collectionUrl = URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationContentModerationUpdatedSoftDeclined() {
    NotificationPreviewView(
        model = NotificationDisplayModel.contentModerationUpdatedSoftDeclined(
            createdAt = Date(),
            collectionTitle = "Math",
            collectionUrl = URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationContentModerationUpdatedHardDeclined() {
    NotificationPreviewView(
        model = NotificationDisplayModel.contentModerationUpdatedHardDeclined(
            createdAt = Date(),
            collectionTitle = "Math",
            collectionUrl = URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationContractProlongOrderUnpaid() {
    NotificationPreviewView(
        model = NotificationDisplayModel.contractProlongOrderUnpaid(createdAt = Date())
    )
}

@Composable
@Preview
private fun NotificationContractSignedUpSingle() {
    NotificationPreviewView(
        model = NotificationDisplayModel.contractSignedUpSingle(
            createdAt = Date(),
            meetingTitle = "Math",
            meetingJoinUrl = URL("https://example.com"),
            meetingStartDate = Date(),
            studentFullName = "John Doe",
            studentUrl = URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationContractSignedUpCourse() {
    NotificationPreviewView(
        model = NotificationDisplayModel.contractSignedUpCourse(
            createdAt = Date(),
            meetingTitle = "Math",
            meetingJoinUrl = URL("https://example.com"),
            firstMeetingStartDate = Date(),
            numberOfClasses = 5
        )
    )
}

@Composable
@Preview
private fun NotificationContractSignedUpRegular() {
    NotificationPreviewView(
        model = NotificationDisplayModel.contractSignedUpRegular(
            createdAt = Date(),
            meetingTitle = "Math",
            meetingJoinUrl = URL("https://example.com"),
            meetingStartDate = Date(),
        )
    )
}

@Composable
@Preview
private fun NotificationContractSignedUpStudentSingle() {
    // The arguments are positional here, so they must follow the factory's parameter order
    // exactly. Swapping the two Date or two URL values would still compile and only change what
    // the preview shows.
    NotificationPreviewView(
        model = NotificationDisplayModel.contractSignedUpStudentSingle(
            Date(),
            "Math",
            URL("https://example.com"),
            Date(),
            "John Doe",
            URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationContractSignedUpStudentCourse() {
    // The positional 5 is the only Int argument, and it sits between the second Date and the name,
    // matching the parameter order of the course variant.
    NotificationPreviewView(
        model = NotificationDisplayModel.contractSignedUpStudentCourse(
            Date(),
            "Math",
            URL("https://example.com"),
            Date(),
            5,
            "John Doe",
            URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationContractSignedUpStudentRegular() {
    NotificationPreviewView(
        model = NotificationDisplayModel.contractSignedUpStudentRegular(
            Date(),
            "Math",
            URL("https://example.com"),
            Date(),
            "John Doe",
            URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationMeetingComplaintReported() {
    NotificationPreviewView(
        model = NotificationDisplayModel.meetingComplaintReported(
            createdAt = Date(),
            meetingTitle = "Math",
            meetingJoinUrl = URL("https://example.com"),
            studentFullName = "John Doe",
            studentUrl = URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationMeetingComplaintResolvedReporter() {
    NotificationPreviewView(
        model = NotificationDisplayModel.meetingComplaintResolvedReporter(
            createdAt = Date(),
            meetingTitle = "Math",
            meetingJoinUrl = URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationMeetingComplaintResolvedTeacher() {
    NotificationPreviewView(
        model = NotificationDisplayModel.meetingComplaintResolvedTeacher(
            createdAt = Date(),
            meetingTitle = "Math",
            meetingJoinUrl = URL("https://example.com"),
            studentFullName = "John Doe",
            studentUrl = URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationMeetingInvite() {
    NotificationPreviewView(
        model = NotificationDisplayModel.meetingInvite(
            createdAt = Date(),
            meetingTitle = "Math",
            meetingJoinUrl = URL("https://example.com"),
            meetingStartDate = Date(),
            authorFullName = "John Doe",
            authorUrl = URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationMeetingParticipantJoined() {
    NotificationPreviewView(
        model = NotificationDisplayModel.meetingParticipantJoined(
            createdAt = Date(),
            meetingTitle = "Math",
            meetingJoinUrl = URL("https://example.com"),
            userFullName = "John Doe",
            userUrl = URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationMeetingPurchaseWasCancelled() {
    NotificationPreviewView(
        model = NotificationDisplayModel.meetingPurchaseWasCancelled(
            createdAt = Date(),
            meetingTitle = "Math",
            meetingJoinUrl = URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationMeetingReservation() {
    NotificationPreviewView(
        model = NotificationDisplayModel.meetingReservation(
            createdAt = Date(),
            meetingTitle = "Math",
            meetingJoinUrl = URL("https://example.com"),
            meetingStartDate = Date()
        )
    )
}

@Composable
@Preview
private fun NotificationMeetingStartedSingle() {
    // Positional call with only the creation time, a name and a URL. The meaning of each value
    // comes from the factory's parameter order.
    NotificationPreviewView(
        model = NotificationDisplayModel.meetingStartedSingle(
            Date(),
            "John Doe",
            URL("https://example.com"),
        )
    )
}

@Composable
@Preview
private fun NotificationMeetingStarted() {
    NotificationPreviewView(
        model = NotificationDisplayModel.meetingStarted(
            Date(),
            "Math",
            URL("https://example.com"),
            "John Doe",
            URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationMeetingWillStart() {
    // The 5 comes second, right after the creation time. The meaning of the following values
    // depends on the factory's parameter order.
    NotificationPreviewView(
        model = NotificationDisplayModel.meetingWillStart(
            Date(),
            5,
            "Math",
            URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationMeetingWithStudentWillStart() {
    NotificationPreviewView(
        model = NotificationDisplayModel.meetingWithStudentWillStart(
            Date(),
            5,
            "Math",
            URL("https://example.com"),
            "John Doe",
            URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationMeetingWithTeacherWillStart() {
    NotificationPreviewView(
        model = NotificationDisplayModel.meetingWithTeacherWillStart(
            Date(),
            5,
            "Math",
            URL("https://example.com"),
            "John Doe",
            URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationMyMeetingStartedSingle() {
    NotificationPreviewView(
        model = NotificationDisplayModel.myMeetingStartedSingle(
            Date(),
            "John Doe",
            URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationMyMeetingStarted() {
    NotificationPreviewView(
        model = NotificationDisplayModel.myMeetingStarted(
            createdAt = Date(),
            meetingTitle = "Math",
            meetingJoinUrl = URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationProfileDeclined() {
    NotificationPreviewView(model = NotificationDisplayModel.profileDeclined(createdAt = Date()))
}

@Composable
@Preview
private fun NotificationProfileVerified() {
    NotificationPreviewView(model = NotificationDisplayModel.profileVerified(createdAt = Date()))
}

@Composable
@Preview
private fun NotificationStudentSuccessfullyEnrolledInMeeting() {
    // Both Date() arguments come first. Which one is the creation time and which is the meeting
    // time is fixed only by the factory's parameter order, and here both hold the same moment.
    NotificationPreviewView(
        model = NotificationDisplayModel.studentSuccessfullyEnrolledInMeeting(
            Date(),
            Date(),
            "Math",
            URL("https://example.com"),
            "John Doe",
            URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationSubscriber() {
    NotificationPreviewView(
        model = NotificationDisplayModel.subscriber(
            createdAt = Date(),
            userFullName = "John Doe",
            userUrl = URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationTeacherRescheduledMeeting() {
    // The last two Date() values follow the user URL and are told apart only by position in the
    // factory signature.
    NotificationPreviewView(
        model = NotificationDisplayModel.teacherRescheduledMeeting(
            Date(),
            "Math",
            URL("https://example.com"),
            "John Doe",
            URL("https://example.com"),
            Date(),
            Date()
        )
    )
}

@Composable
@Preview
private fun NotificationVacationReminder() {
    NotificationPreviewView(
        model = NotificationDisplayModel.vacationReminder(
            createdAt = Date(),
            vacationBeginAt = Date(),
            vacationEndAt = Date()
        )
    )
}

@Composable
@Preview
private fun NotificationYouSuccessfullyEnrolledInMeeting() {
    NotificationPreviewView(
        model = NotificationDisplayModel.youSuccessfullyEnrolledInMeeting(
            Date(),
            Date(),
            "Math",
            URL("https://example.com"),
            "John Doe",
            URL("https://example.com")
        )
    )
}

@Composable
@Preview
private fun NotificationDebugError() {
    NotificationPreviewView(
        model = NotificationDisplayModel.debugError(
            createdAt = Date(),
            text = "This is a test error message"
        )
    )
}

@Composable
private fun NotificationPreviewView(model: NotificationDisplayModel) {
    // remember keeps the counter across recompositions of this preview. mutableIntStateOf makes
    // each increment trigger a recomposition, so the shown value updates on every click.
    val clickedCount = remember { mutableIntStateOf(0) }

    PreviewBox {
        // The trailing lambda is NotificationCell's onActionClick, so it runs only when a rendered
        // action button is tapped.
        NotificationCell(model) {
            clickedCount.intValue++
        }

        // The counter is shown only when the model has an action, because without one nothing can
        // call onActionClick. For an action with UNKNOWN style, the counter is shown but stays at
        // 0, since no button is drawn.
        if (model.action != null) {
            PreviewValue("clickedCount", clickedCount.intValue)
        }
    }
}

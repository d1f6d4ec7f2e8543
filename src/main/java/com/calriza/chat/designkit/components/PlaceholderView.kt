/*
 * Draws a full-screen placeholder: a centered title of at most three lines, optionally followed by
 * a text button. PlaceholderView stacks the title and the action view in a column centered both
 * ways. The action view draws nothing when no action is given. The previews pass a short title, a
 * long title, and a title with an action whose clicks raise a counter shown beside the preview.
 */
package com.calriza.chat.designkit.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview

import com.calriza.chat.designkit.R
import com.calriza.chat.designkit.helpers.PreviewBox
import com.calriza.chat.designkit.helpers.PreviewValue
import com.calriza.chat.designkit.p1

/**
 * The button under a placeholder's title: its text and what a click does.
 */
class PlaceholderViewAction(val title: String, val onClick: () -> Unit)

@Composable
fun PlaceholderView(title: String, action: PlaceholderViewAction? = null) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        PlaceholderViewTitle(title = title, modifier = Modifier.fillMaxWidth())
        PlaceholderViewActionView(action = action)
    }
}

@Composable
private fun PlaceholderViewActionView(action: PlaceholderViewAction?) {
    // With no action, only the title is in the column, and it still sits at the vertical center.
    if (action == null) return

    // The callback is remembered per action instance, so TextButton keeps the same lambda across
    // recompositions until a different PlaceholderViewAction is passed in.
    val onClick = remember(action) { { action.onClick() } }
    TextButton(title = action.title, onClick = onClick)
}

@Composable
private fun PlaceholderViewTitle(title: String, modifier: Modifier) {
    // A title longer than three lines is cut and ends in an ellipsis, which the long-title preview
    // shows.
    Text(
        text = title,
        style = makeTitleTextStyle(),
        modifier = modifier,
        maxLines = 3,
        overflow = TextOverflow.Ellipsis
    )
}

@Composable
private fun makeTitleTextStyle(): TextStyle {
    // Only color and alignment change from the base style; centering matters because the title
    // fills the column's full width.
    return TextStyle.p1.copy(color = colorResource(R.color.foreground_light), textAlign = TextAlign.Center)
}

@Preview
@Composable
private fun PlaceholderViewNoTitlePreview() {
    PlaceholderViewPreview(title = "Уведомлений пока нет", action = null)
}

@Preview
@Composable
private fun PlaceholderViewLongTitlePreview() {
    PlaceholderViewPreview(
        title = "Уведомлений пока нет Уведомлений пока нет Уведомлений пока нет Уведомлений пока нет " +
                "Уведомлений пока нет Уведомлений пока нет Уведомлений пока нет Уведомлений пока нет " +
                "Уведомлений пока нет Уведомлений пока нет Уведомлений пока нет Уведомлений пока нет " +
                "Уведомлений пока нет Уведомлений пока нет Уведомлений пока нет",
        action = null
    )
}

@Preview
@Composable
private fun PlaceholderWithActionPreview() {
    PlaceholderViewPreview(title = "Что-по пошло не так....", action = "Перезагрузить")
}

@Composable
private fun PlaceholderViewPreview(title: String, action: String?) {
    val clickedCounter = remember { mutableStateOf(0) }
    // A null action leaves actionData null, so no button and no counter appear.
    val actionData = action?.let {
        val actionCallback = remember(clickedCounter) { { clickedCounter.value += 1 } }
        PlaceholderViewAction(title = action, onClick = actionCallback)
    }
    PreviewBox {
        PlaceholderView(title = title, action = actionData)
        if (actionData != null) {
            // Each click adds one, so after two clicks this shows 2.
            PreviewValue(key = "clickedCount", value = clickedCounter.value)
        }
    }
}

/*
 * Draws a full-width outlined button in one of two styles. The public OutlinedButton passes
 * Material3's OutlinedButton a size, shape, colors and border from private helpers, which read
 * resources and branch on OutlinedButtonStyle. Its label is one line of text cut off with an
 * ellipsis. Previews show short and long titles in both styles, each next to a click counter.
 */
package com.calriza.chat.designkit.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import com.calriza.chat.designkit.R
import com.calriza.chat.designkit.button2
import com.calriza.chat.designkit.helpers.PreviewBox
import com.calriza.chat.designkit.helpers.PreviewValue

@Composable
fun OutlinedButton(title: String, style: OutlinedButtonStyle, onClick: () -> Unit) {
    // This call resolves to the imported Material3 OutlinedButton, because its named arguments do
    // not match this function's own parameters.
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier.buttonSize(),
        shape = makeRoundedShape(),
        colors = makeButtonColors(style),
        border = makeBorder(style)
    ) {
        ButtonContent(title)
    }
}

@Composable
private fun Modifier.buttonSize() = this
    .size(width = Dp.Unspecified, height = dimensionResource(R.dimen.size_button))
    .fillMaxWidth()

@Composable
private fun ButtonContent(title: String) = Text(
    text = title,
    style = TextStyle.button2,
    maxLines = 1,
    overflow = TextOverflow.Ellipsis
)

@Composable
private fun makeButtonColors(style: OutlinedButtonStyle) = ButtonDefaults.outlinedButtonColors(
    contentColor = when (style) {
        OutlinedButtonStyle.GREY -> colorResource(R.color.foreground)
        OutlinedButtonStyle.BLUE -> colorResource(R.color.secondary_foreground)
    }
)

@Composable
private fun makeBorder(style: OutlinedButtonStyle) = BorderStroke(
    width = dimensionResource(R.dimen.border_width_small),
    color = when (style) {
        // GREY has a separate border color, while BLUE uses one color for both border and content.
        OutlinedButtonStyle.GREY -> colorResource(R.color.border)
        OutlinedButtonStyle.BLUE -> colorResource(R.color.secondary_foreground)
    }
)

// region Previews

@ComponentPreviews
@Composable
private fun OutlinedButtonGreyPreview() = OutlinedButtonPreview(
    title = "Title",
    style = OutlinedButtonStyle.GREY
)

@ComponentPreviews
@Composable
private fun OutlinedButtonGreyLongTitlePreview() = OutlinedButtonPreview(
    title = "Title Title Title Title Title Title Title Title Title Title Title Title Title",
    style = OutlinedButtonStyle.GREY
)

@ComponentPreviews
@Composable
private fun OutlinedButtonBluePreview() = OutlinedButtonPreview(
    title = "Title",
    style = OutlinedButtonStyle.BLUE
)

@ComponentPreviews
@Composable
private fun OutlinedButtonBlueLongTitlePreview() = OutlinedButtonPreview(
    title = "Title Title Title Title Title Title Title Title Title Title Title Title Title",
    style = OutlinedButtonStyle.BLUE
)

@Composable
private fun OutlinedButtonPreview(title: String, style: OutlinedButtonStyle) {
    // The remembered count survives recomposition, and each click adds one, which PreviewValue
    // shows.
    var clickedCount by remember { mutableStateOf(0) }

    PreviewBox {
        OutlinedButton(
            title = title,
            style = style,
            onClick = { clickedCount++ }
        )

        PreviewValue(
            key = "clickedCount",
            value = clickedCount
        )
    }
}

// endregion

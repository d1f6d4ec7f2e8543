/*
 * Draws a full-width, fixed-height Material 3 text button. The button shows either a one-line
 * title or a circular progress indicator. The public TextButton sets the Material button's size,
 * shape and colors, then ButtonContent picks what goes inside. titleColor maps each
 * TextButtonStyle to a color resource, and that color is used both as the button's content color
 * and as the spinner tint. Each preview goes through TextButtonPreview, which counts clicks and
 * shows the running total.
 */
package com.calriza.chat.designkit.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import com.calriza.chat.designkit.R
import com.calriza.chat.designkit.button2
import com.calriza.chat.designkit.helpers.PreviewBox
import com.calriza.chat.designkit.helpers.PreviewValue

@Composable
fun TextButton(
    title: String,
    style: TextButtonStyle = TextButtonStyle.PRIMARY,
    isEnabled: Boolean = true,
    isLoading: Boolean = false,
    onClick: () -> Unit,
) {
    // isLoading does not disable the button, so onClick still fires while the spinner shows unless
    // isEnabled is false.
    TextButton(
        onClick = onClick,
        modifier = Modifier.buttonSize(),
        enabled = isEnabled,
        shape = makeRoundedShape(),
        colors = makeButtonColors(titleColor(style))
    ) {
        ButtonContent(title, isLoading, style)
    }
}

@Composable
private fun Modifier.buttonSize(): Modifier {
    // The width of Dp.Unspecified leaves the width to the following fillMaxWidth, while the height
    // is pinned to the size_button dimension for every style and state.
    return this
        .size(width = Dp.Unspecified, height = dimensionResource(id = R.dimen.size_button))
        .fillMaxWidth()
}

@Composable
private fun ButtonContent(
    title: String,
    isLoading: Boolean,
    style: TextButtonStyle
) {
    when {
        // Loading takes priority: while isLoading is true the title is not composed at all, so the
        // button keeps its size and shows only the indicator.
        isLoading -> LoadingIndicator(style)
        else -> ButtonText(title)
    }
}

@Composable
private fun ButtonText(title: String) {
    // A single line with an ellipsis keeps long titles, such as the repeated phrase in the
    // previews, from wrapping past the fixed button height.
    Text(
        text = title,
        style = TextStyle.button2,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

@Composable
private fun LoadingIndicator(style: TextButtonStyle) {
    // The Box is sized from size_progress_button, so the indicator inside is constrained to that
    // size rather than its own default.
    Box(modifier = Modifier.loadingIndicatorSize()) {
        CircularProgressIndicator(color = titleColor(style))
    }
}

@Composable
private fun Modifier.loadingIndicatorSize(): Modifier {
    return this.size(dimensionResource(id = R.dimen.size_progress_button))
}

@Composable
private fun makeButtonColors(contentColor: Color): ButtonColors {
    // The disabled content color is set to the same color as the enabled one, so a disabled button
    // keeps its style's text color instead of Material's dimmed default.
    return ButtonDefaults.outlinedButtonColors(
        contentColor = contentColor,
        disabledContentColor = contentColor,
    )
}

@Composable
private fun titleColor(style: TextButtonStyle): Color {
    // This when has no else branch, so any new TextButtonStyle value needs its own case here
    // before the code compiles.
    return when (style) {
        TextButtonStyle.PRIMARY -> colorResource(id = R.color.secondary_foreground)
        TextButtonStyle.SECONDARY -> colorResource(id = R.color.foreground_light)
    }
}

// Previews =========================================================================================

@Preview
@Composable
private fun PrimaryPreview() {
    TextButtonPreview(
        title = "Sign out from this account this account this account this account this account",
        style = TextButtonStyle.PRIMARY
    )
}

@Preview
@Composable
private fun PrimaryLoadingPreview() {
    TextButtonPreview(
        title = "Sign out from this account this account this account this account this account",
        style = TextButtonStyle.PRIMARY,
        isLoading = true
    )
}

@Preview
@Composable
private fun PrimaryDisabledPreview() {
    TextButtonPreview(
        title = "Sign out from this account this account this account this account this account",
        style = TextButtonStyle.PRIMARY,
        isEnabled = false
    )
}

@Preview
@Composable
private fun SecondaryPreview() {
    TextButtonPreview(
        title = "Sign out from this account this account this account this account this account",
        style = TextButtonStyle.SECONDARY
    )
}

@Preview
@Composable
private fun SecondaryLoadingPreview() {
    TextButtonPreview(
        title = "Sign out from this account this account this account this account this account",
        style = TextButtonStyle.SECONDARY,
        isLoading = true
    )
}

@Preview
@Composable
private fun SecondaryDisabledPreview() {
    TextButtonPreview(
        title = "Sign out from this account this account this account this account this account",
        style = TextButtonStyle.SECONDARY,
        isEnabled = false
    )
}

@Preview
@Composable
private fun LongTitlePreview() {
    TextButtonPreview(
        title = "Sign out from this account this account this account this account this account"
    )
}

@Composable
private fun TextButtonPreview(
    title: String = "Sign out",
    style: TextButtonStyle = TextButtonStyle.PRIMARY,
    isEnabled: Boolean = true,
    isLoading: Boolean = false,
) {
    // remember keeps the count across recompositions of the preview. Each click adds one, and
    // PreviewValue shows the result under the key clickedCount.
    var clickedCount by remember { mutableIntStateOf(0) }

    PreviewBox {
        TextButton(
            title = title,
            style = style,
            isEnabled = isEnabled,
            isLoading = isLoading,
            onClick = {
                clickedCount += 1
            }
        )
        PreviewValue(key = "clickedCount", value = clickedCount)
    }
}

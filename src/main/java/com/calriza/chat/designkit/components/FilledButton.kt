/*
 * Draws a full-width, fixed-height Compose button whose container colour depends on the chosen
 * style and whose content colour is shared by the text and the spinner. Disabled colours are the
 * same colours at reduced alpha. While loading, a circular progress indicator replaces the title.
 * Private previews render each variant inside PreviewBox and keep a click counter so the onClick
 * path can be exercised.
 */
package com.calriza.chat.designkit.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import com.calriza.chat.designkit.R
import com.calriza.chat.designkit.button1
import com.calriza.chat.designkit.helpers.PreviewBox
import com.calriza.chat.designkit.helpers.PreviewValue

/**
 * Only isEnabled reaches Button's enabled flag, so while isLoading is true the button stays
 * clickable and onClick still fires unless the caller also passes isEnabled = false.
 */
@Composable
fun FilledButton(
    title: String,
    style: FilledButtonStyle = FilledButtonStyle.PRIMARY,
    isLoading: Boolean = false,
    isEnabled: Boolean = true,
    onClick: () -> Unit,
) {
    val modifier = Modifier.buttonSize()
    val shape = makeRoundedShape()

    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = isEnabled,
        shape = shape,
        colors = makeButtonColors(style),
    ) {
        ButtonContent(title = title, isLoading = isLoading)
    }
}

@Composable
private fun Modifier.buttonSize(): Modifier {
    // The width is left unspecified here so that the fillMaxWidth after it sets the width to the
    // parent's maximum, while the height stays fixed at the size_button dimension.
    return this.size(
        width = Dp.Unspecified,
        height = dimensionResource(R.dimen.size_button)
    ).fillMaxWidth()
}

@Composable
private fun makeButtonColors(style: FilledButtonStyle): ButtonColors {
    // This when has no else branch, so every FilledButtonStyle value needs its own branch for the
    // expression to compile.
    val containerColor = when (style) {
        FilledButtonStyle.PRIMARY -> colorResource(R.color.secondary_background)
        FilledButtonStyle.SECONDARY -> colorResource(R.color.accent1)
    }

    val contentColor = makeButtonContentColor()

    // The disabled colours are copies with alpha set to exactly 0.3 whatever the source alpha was,
    // so an opaque container becomes 30% opaque rather than switching to a separate palette.
    return ButtonDefaults.outlinedButtonColors(
        containerColor = containerColor,
        contentColor = contentColor,
        disabledContainerColor = containerColor.copy(
            alpha = 0.3f
        ),
        disabledContentColor = contentColor.copy(
            alpha = 0.3f
        ),
    )
}

@Composable
private fun makeButtonContentColor(): Color {
    // Both ButtonText (through Button's contentColor) and LoadingIndicator take this single
    // colour, so the spinner and the title always match.
    return colorResource(R.color.foreground_inverted)
}

@Composable
private fun ButtonContent(
    title: String,
    isLoading: Boolean
) {
    // The spinner replaces the title rather than overlaying it. The button's height is fixed by
    // buttonSize, so switching states does not change the button's height.
    if (isLoading) {
        LoadingIndicator()
    } else {
        ButtonText(title = title)
    }
}

@Composable
private fun LoadingIndicator() {
    // The Box limits the indicator to the size_progress_button dimension so it fits inside the
    // fixed button height.
    Box(
        modifier = Modifier.loadingIndicatorSize(),
        contentAlignment = Alignment.TopStart
    ) {
        val progressColor = makeButtonContentColor()

        CircularProgressIndicator(
            color = progressColor
        )
    }
}

@Composable
private fun Modifier.loadingIndicatorSize(): Modifier {
    return this.size(dimensionResource(R.dimen.size_progress_button))
}

@Composable
private fun ButtonText(title: String) {
    // Limiting the title to one ellipsised line keeps long titles, such as the one in
    // LongTitlePreview, from wrapping inside the fixed-height button.
    Text(
        text = title,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = TextStyle.button1,
    )
}

@Preview(showBackground = true, name = "Button Not Loading")
@Composable
private fun NotLoadingPreview() {
    FilledButtonPreview(
        isLoading = false
    )
}

@Preview(showBackground = true, name = "Button Loading")
@Composable
private fun LoadingPreview() {
    FilledButtonPreview(
        isLoading = true
    )
}

@Preview(showBackground = true, name = "Primary Style")
@Composable
private fun PrimaryStylePreview() {
    FilledButtonPreview(style = FilledButtonStyle.PRIMARY)
}

@Preview(showBackground = true, name = "Secondary Style")
@Composable
private fun SecondaryStylePreview() {
    FilledButtonPreview(style = FilledButtonStyle.SECONDARY)
}

@Preview(showBackground = true, name = "Disabled Button")
@Composable
private fun DisabledPreview() {
    FilledButtonPreview(
        isEnabled = false
    )
}

@Preview(showBackground = true, name = "Long Title")
@Composable
private fun LongTitlePreview() {
    FilledButtonPreview(
        title = "Sign in with email and password and password and password and password"
    )
}

@Composable
private fun FilledButtonPreview(
    title: String = "Sign in",
    style: FilledButtonStyle = FilledButtonStyle.PRIMARY,
    isLoading: Boolean = false,
    isEnabled: Boolean = true
) {
    // The counter is remembered across recompositions. Each click increments it, and the new value
    // is passed to PreviewValue under the label "clickedCount".
    var clickedCount by remember { mutableStateOf(0) }

    PreviewBox {
        FilledButton(
            title = title,
            style = style,
            isLoading = isLoading,
            isEnabled = isEnabled,
        ) {
            clickedCount++
        }
        PreviewValue("clickedCount", clickedCount)
    }
}

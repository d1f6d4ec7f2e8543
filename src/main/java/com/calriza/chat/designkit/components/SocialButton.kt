/*
 * Draws a full-width outlined sign-in button for a social provider, with the provider's icon laid
 * over the button's left edge. Each SocialButtonType is mapped to a brand colour, an icon and a
 * title by three extension functions. The colour tints the border-less content, the spinner and
 * the icon alike. While isLoading is true the button is disabled and shows a spinner instead of
 * the title. The previews wrap it in a click counter to check behaviour.
 */
package com.calriza.chat.designkit.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp

import com.calriza.chat.designkit.R
import com.calriza.chat.designkit.button2
import com.calriza.chat.designkit.helpers.PreviewBox
import com.calriza.chat.designkit.helpers.PreviewValue

@Composable
fun SocialButton(
    social: SocialButtonType,
    isLoading: Boolean = false,
    onClick: () -> Unit,
) {
    // The Box lets the icon sit on top of the button as a sibling rather than inside its content,
    // so the icon stays at the left edge while the title or spinner is centred.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        val buttonModifier = Modifier.buttonSize()
        val border = makeBorder()
        val shape = makeRoundedShape()
        // The same brand colour is passed on to the text, the spinner and the icon, so all three
        // match.
        val colors = makeButtonColors(social.getColor())
        // Disabling while loading blocks repeat clicks, so onClick cannot fire again until the
        // caller sets isLoading back to false.
        OutlinedButton(
            onClick = onClick,
            modifier = buttonModifier,
            enabled = !isLoading,
            shape = shape,
            colors = colors,
            border = border,
            content = {
                ButtonContent(
                    title = social.getTitle(),
                    color = social.getColor(),
                    isLoading = isLoading,
                )
            }
        )
        // Declared after the button so it is drawn above it; the offset moves it in from the left
        // edge by the small padding.
        SocialIcon(social, Modifier.offset(x = dimensionResource(R.dimen.padding_small)))
    }
}

@Composable
private fun Modifier.buttonSize(): Modifier {
    // Width is left unspecified here and then set by fillMaxWidth, so only the height comes from
    // the resource.
    return size(width = Dp.Unspecified, height = dimensionResource(R.dimen.size_button))
        .fillMaxWidth()
}

@Composable
private fun ButtonContent(
    title: String,
    color: Color,
    isLoading: Boolean,
) {
    // The spinner replaces the title, so the two are never shown together.
    if (isLoading) {
        LoadingIndicator(color = color)
    } else {
        ButtonText(title)
    }
}

@Composable
private fun LoadingIndicator(color: Color) {
    // The fixed-size Box bounds the progress indicator, which would otherwise take its own default
    // size.
    Box(
        modifier = Modifier.loadingIndicatorSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        CircularProgressIndicator(color = color)
    }
}

@Composable
private fun Modifier.loadingIndicatorSize(): Modifier {
    return size(dimensionResource(R.dimen.size_progress_button))
}

@Composable
private fun ButtonText(title: String) {
    Text(
        text = title,
        style = TextStyle.button2,
    )
}

@Composable
private fun makeButtonColors(color: Color): ButtonColors {
    // Only the content colour is overridden; container and disabled colours keep the
    // outlined-button defaults.
    return ButtonDefaults.outlinedButtonColors(
        contentColor = color,
    )
}

@Composable
private fun makeBorder(): BorderStroke {
    return BorderStroke(
        width = dimensionResource(R.dimen.border_width_small),
        color = colorResource(R.color.border)
    )
}

@Composable
private fun BoxScope.SocialIcon(
    social: SocialButtonType,
    modifier: Modifier = Modifier
) {
    // Centring on the start edge works because the parent Box is as tall as the button; the
    // caller's offset is applied before this alignment.
    val alignModifier = Modifier.align(Alignment.CenterStart)
    Icon(
        painter = social.getIcon(),
        contentDescription = null,
        modifier = modifier.then(alignModifier),
        tint = social.getColor()
    )
}

@Composable
private fun SocialButtonType.getColor(): Color {
    // A when expression over the enum must cover every entry, so adding a provider requires a
    // branch here and in getIcon and getTitle.
    return when(this) {
        SocialButtonType.FACEBOOK -> colorResource(R.color.palette_facebook)
        SocialButtonType.GOOGLE -> colorResource(R.color.palette_google)
    }
}

@Composable
private fun SocialButtonType.getIcon(): Painter {
    return when(this) {
        SocialButtonType.FACEBOOK -> painterResource(R.drawable.icon_32_facebook)
        SocialButtonType.GOOGLE -> painterResource(R.drawable.icon_32_google)
    }
}

@Composable
private fun SocialButtonType.getTitle(): String {
    return when(this) {
        SocialButtonType.FACEBOOK -> "Facebook"
        SocialButtonType.GOOGLE -> "Google"
    }
}

@Preview
@Composable
private fun SocialButtonFacebookPreview() {
    SocialButtonPreview(SocialButtonType.FACEBOOK)
}

@Preview
@Composable
private fun SocialButtonGoogleLoadingPreview() {
    SocialButtonPreview(SocialButtonType.GOOGLE, true)
}

@Preview
@Composable
private fun SocialButtonGooglePreview() {
    SocialButtonPreview(SocialButtonType.GOOGLE)
}

@Composable
private fun SocialButtonPreview(
    social: SocialButtonType,
    isLoading: Boolean = false,
) {
    // The counter survives recomposition and is shown by PreviewValue; in the loading preview the
    // button is disabled, so it stays at 0.
    var clickedCount by remember { mutableIntStateOf(0) }
    PreviewBox {
        SocialButton(social = social, isLoading = isLoading, onClick = { clickedCount++ })
        PreviewValue("clickedCount", clickedCount)
    }
}

/*
 * Renders text as ClickableText. A ClickableTextViewModel built from the text and the current URI
 * handler supplies both the displayed text and the click callback.
 */
package com.calriza.chat.designkit.components

import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.TextStyle

@Composable
fun Markdown(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
) {
    val uriHandler = LocalUriHandler.current
    // The view model is rebuilt on every composition.
    val viewModel = ClickableTextViewModel(text, uriHandler)

    ClickableText(
        text = viewModel.text,
        modifier = modifier,
        style = style,
        onClick = viewModel::onClick,
    )
}

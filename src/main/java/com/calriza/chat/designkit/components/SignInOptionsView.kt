/*
 * Lays out a sign-in section as a column with a title, a group of option buttons and a footer,
 * separated by large spacing. Each button is drawn according to its SignInOptionButton variant and
 * reports its zero-based position in the supplied iterable through a didPressButton callback.
 * Callers therefore map the index back to their own list. A preview keeps the last pressed index
 * in state and shows it beside the view.
 */
package com.calriza.chat.designkit.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import com.calriza.chat.designkit.R
import com.calriza.chat.designkit.p1
import com.calriza.chat.designkit.helpers.PreviewBox
import com.calriza.chat.designkit.helpers.PreviewValue

/**
 * Receives the zero-based position of the pressed button, in the order the iterable yields them.
 */
typealias didPressButton = (index: Int) -> Unit

@Composable
fun SignInOptionsView(
    title: String,
    buttons: Iterable<SignInOptionButton>,
    footer: String,
    onClick: didPressButton
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.spacing_large)),
        horizontalAlignment = Alignment.Start
    ) {
        Title(title)
        ButtonsGroup(buttons, onClick)
        Footer(footer)
    }
}

@Composable
fun Title(text: String) {
    // The text fills the full column width, so its centered alignment spans the whole column
    // rather than hugging the start edge set by Alignment.Start.
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth(),
        style = makeTitleTextStyle()
    )
}

@Composable
fun Footer(text: String) {
    Markdown(text, style = makeFooterTextStyle())
}

@Composable
private fun makeTitleTextStyle(): TextStyle {
    return TextStyle.p1.copy(textAlign = TextAlign.Center)
}

@Composable
private fun makeFooterTextStyle(): TextStyle {
    return TextStyle.p1.copy(textAlign = TextAlign.Center)
}

@Composable
private fun ButtonsGroup(
    buttons: Iterable<SignInOptionButton>,
    onClick: didPressButton
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.spacing_small)),
        horizontalAlignment = Alignment.Start
    ) {
        // Each lambda captures its own index. For example, with Facebook, Google and email in that
        // order, pressing the email button calls onClick(2).
        buttons.forEachIndexed { index, button ->
            Button(button, onClick = { onClick(index) })
        }
    }
}

@Composable
private fun Button(button: SignInOptionButton, onClick: () -> Unit) {
    // Social buttons carry their loading flag through, while outlined buttons always use the grey
    // style.
    when (button) {
        is SignInOptionButton.Social -> {
            SocialButton(button.social, button.isLoading, onClick = onClick)
        }

        is SignInOptionButton.Outlined -> {
            OutlinedButton(button.title, OutlinedButtonStyle.GREY, onClick = onClick)
        }
    }
}

@PreviewsPhoneTablet
@Composable
private fun SignInOptionsViewPreview() {
    // Starts at -1 because real indices start at 0, so -1 shows that nothing has been pressed yet.
    var clickedButton by remember { mutableStateOf(-1) }
    PreviewBox {
        SignInOptionsView(
            title = "Sign in with social media or email",
            buttons = listOf(
                SignInOptionButton.Social(SocialButtonType.FACEBOOK),
                SignInOptionButton.Social(SocialButtonType.GOOGLE),
                SignInOptionButton.Outlined("Sign in with email")
            ),
            footer = "Авторизуясь, Вы соглашаетесь с [правилами пользования сайтом](http://test.com) и даете согласие на [обработку персональных данных](http://test.com).",
            onClick = { clickedButton = it }
        )
        PreviewValue("clickedButton", clickedButton)
    }
}

/*
 * Renders the social sign-in screen. A stateful entry point collects the view model's Google
 * loading flow and hands plain values to a stateless layout, which the previews also drive with
 * local state. The layout wraps its content in a touch-blocking view while Google sign-in loads
 * and turns each option into a button. Taps are routed back by index, and an exception dialog
 * reads a shared mutable state. A bottom banner opens the sign-up URL through the platform URI
 * handler.
 */
package com.calriza.chat.login.signinwithsocial

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.calriza.chat.designkit.screenPadding
import com.calriza.chat.designkit.components.BannerCell
import com.calriza.chat.designkit.components.ExceptionDialog
import com.calriza.chat.designkit.components.LogoHeaderView
import com.calriza.chat.designkit.components.SignInOptionButton
import com.calriza.chat.designkit.components.SignInOptionsView
import com.calriza.chat.designkit.components.SocialButtonType
import com.calriza.chat.designkit.components.TouchBlockingView
import com.calriza.chat.designkit.helpers.PreviewBox
import com.calriza.chat.designkit.helpers.PreviewValue
import com.calriza.chat.login.R

import java.net.URL

import androidx.compose.runtime.MutableState

@Composable
fun SignInWithSocialScreen(viewModel: SignInWithSocialViewModel) {
    // collectAsState recomposes the screen whenever the loading flow emits. The other view model
    // values are read directly; exception is itself a MutableState, so changes to it also trigger
    // recomposition.
    val isGoogleSignInLoading by viewModel.isGoogleSignInLoading.collectAsState()
    SignInWithSocialScreenStateless(
        options = viewModel.options,
        isGoogleSignInLoading = isGoogleSignInLoading,
        onOptionSelected = viewModel::onOptionSelected,
        exception = viewModel.exception,
        signUpUrl = viewModel.signUpUrl
    )
}

@Composable
private fun SignInWithSocialScreenStateless(
    options: List<SignInWithSocialViewModel.Option>,
    isGoogleSignInLoading: Boolean,
    onOptionSelected: (SignInWithSocialViewModel.Option) -> Unit,
    exception: MutableState<Exception?>,
    signUpUrl: URL,
    modifier: Modifier = Modifier
) {
    // isBlocking follows the same Google loading flag that drives the Google button's spinner, so
    // the blocking and the spinner switch on and off together.
    TouchBlockingView(
        isBlocking = isGoogleSignInLoading,
        content = {
            Content(
                options = options,
                isGoogleSignInLoading = isGoogleSignInLoading,
                onOptionSelected = onOptionSelected,
                signUpUrl = signUpUrl
            )
        },
        modifier = modifier
    )

    // The dialog receives the state holder rather than its current value, so it reads the
    // exception itself and is composed alongside the content, not inside it.
    ExceptionDialog(exception)
}

@Composable
private fun Content(
    options: List<SignInWithSocialViewModel.Option>,
    isGoogleSignInLoading: Boolean,
    onOptionSelected: (SignInWithSocialViewModel.Option) -> Unit,
    signUpUrl: URL
) {
    Column(modifier = Modifier.screenPadding()) {
        LogoHeaderView()

        // Buttons are built by mapping options in order, so the index passed to onClick lines up
        // with options[index]; reordering one list without the other would select the wrong
        // option.
        SignInOptionsView(
            title = stringResource(R.string.signin_social_or_email_title),
            buttons = options.map { option ->
                makeSignInOptionButton(
                    option = option,
                    isGoogleSignInLoading = isGoogleSignInLoading
                )
            },
            footer = stringResource(R.string.signin_agreement),
            onClick = { index ->
                onOptionSelected(options[index])
            }
        )

        // A weight of 1f takes all leftover column height, which pushes the sign-up banner to the
        // bottom of the screen.
        Spacer(modifier = Modifier.weight(1f))

        SignUpBanner(signUpUrl)
    }
}

@Composable
private fun makeSignInOptionButton(
    option: SignInWithSocialViewModel.Option,
    isGoogleSignInLoading: Boolean
): SignInOptionButton = when (option) {
    // Only the Google button carries a loading state; the email option is a plain outlined button
    // titled from resources.
    SignInWithSocialViewModel.Option.GOOGLE -> SignInOptionButton.Social(
        social = SocialButtonType.GOOGLE,
        isLoading = isGoogleSignInLoading
    )

    SignInWithSocialViewModel.Option.EMAIL -> SignInOptionButton.Outlined(
        title = stringResource(R.string.sign_in_options_action_email)
    )
}

@Composable
private fun SignUpBanner(signUpUrl: URL) {
    // The URI handler is a CompositionLocal, so it is read during composition and captured by the
    // click lambda.
    val uriHandler = LocalUriHandler.current
    BannerCell(
        title = stringResource(R.string.sign_in_banner_register_title),
        action = stringResource(R.string.sign_in_banner_register_action),
        onClick = { uriHandler.openUri(signUpUrl.toString()) }
    )
}

/**
 * The three previews cover the loading, idle and error variants by passing different defaults to
 * the shared preview helper.
 */
@Preview
@Composable
private fun SignInWithSocialPreviewLoading() {
    SignInWithSocialPreview(isLoading = true)
}

@Preview
@Composable
private fun SignInWithSocialPreviewNotLoading() {
    SignInWithSocialPreview()
}

@Preview
@Composable
private fun SignInWithSocialPreviewException() {
    SignInWithSocialPreview(exception = Exception("Error"))
}

@Composable
private fun SignInWithSocialPreview(
    exception: Exception? = null,
    isLoading: Boolean = false
) {
    PreviewBox {
        // Preview-only state records the last tapped option so that PreviewValue below can display
        // it; it starts as null.
        val selectedOption = remember { mutableStateOf<SignInWithSocialViewModel.Option?>(null) }

        // The exception is wrapped in remembered state, so the preview's dialog behaves like the
        // live screen's. The 700dp height cap gives the weighted spacer a bounded height to fill.
        SignInWithSocialScreenStateless(
            options = listOf(
                SignInWithSocialViewModel.Option.GOOGLE,
                SignInWithSocialViewModel.Option.EMAIL
            ),
            isGoogleSignInLoading = isLoading,
            onOptionSelected = {
                selectedOption.value = it
            },
            exception = remember { mutableStateOf(exception) },
            signUpUrl = URL("https://www.google.com"),
            modifier = Modifier.heightIn(max = 700.dp)
        )

        PreviewValue("selectedOption", selectedOption.value)
    }
}

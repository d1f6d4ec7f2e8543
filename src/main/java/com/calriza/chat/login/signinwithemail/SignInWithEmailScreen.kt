/*
 * Builds the email sign-in screen in Jetpack Compose. SignInWithEmailScreen collects the loading
 * and button-enabled state from the view model and reads email and password directly. It passes
 * these values and the view model's handlers to a stateless layout. It also shows an error dialog
 * whose text exceptionMessage chooses. Previews drive the same stateless layout with fixed values
 * and local callbacks, so no view model is needed.
 */
package com.calriza.chat.login.signinwithemail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.calriza.chat.designkit.screenPadding
import com.calriza.chat.designkit.components.EmailPasswordInputForm
import com.calriza.chat.designkit.components.EmailPasswordInputPlaceholders
import com.calriza.chat.designkit.components.ExceptionDialog
import com.calriza.chat.designkit.components.FilledButton
import com.calriza.chat.designkit.components.LogoHeaderView
import com.calriza.chat.designkit.components.OutlinedButton
import com.calriza.chat.designkit.components.OutlinedButtonStyle
import com.calriza.chat.designkit.components.TouchBlockingView
import com.calriza.chat.designkit.helpers.PreviewBox
import com.calriza.chat.designkit.helpers.PreviewValue
import com.calriza.chat.login.R

@Composable
fun SignInWithEmailScreen(viewModel: SignInWithEmailViewModel) {
    // collectAsState is called without an initial value, so these two members are StateFlows. Each
    // change to them recomposes the screen.
    val isLoading = viewModel.isLoading.collectAsState().value
    val isSignInButtonEnabled = viewModel.isSignInButtonEnabled.collectAsState().value
    SignInWithEmailScreenStateless(
        email = viewModel.email,
        password = viewModel.password,
        isLoading = isLoading,
        isSignInButtonEnabled = isSignInButtonEnabled,
        onEmailChange = viewModel::onEmailChange,
        onPasswordChange = viewModel::onPasswordChange,
        onSignIn = viewModel::onSignInButtonClicked,
        onSignInWithSocial = viewModel::onSignInWithSocialClicked
    )

    // The dialog gets the view model's exception and a lambda that turns an exception into display
    // text.
    ExceptionDialog(exception = viewModel.exception) { exceptionMessage(it) }
}

/**
 * An InvalidCredentials exception gets the localized sign-in error string. Any other exception
 * falls back to its own message, which may be null, so the return type is String?.
 */
@Composable
private fun exceptionMessage(exception: Exception): String? =
    when(exception) {
        is AuthenticateWithEmailUseCase.InvalidCredentials -> stringResource(R.string.sign_in_error)
        else -> exception.message
    }

/**
 * Every value and callback arrives as a parameter, so previews can render this layout with fixed
 * inputs. The view model version can render it too.
 */
@Composable
private fun SignInWithEmailScreenStateless(
    email: String,
    password: String,
    isLoading: Boolean,
    isSignInButtonEnabled: Boolean,
    onEmailChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onSignIn: () -> Unit,
    onSignInWithSocial: () -> Unit,
    modifier: Modifier = Modifier
) {
    // isLoading is passed both to TouchBlockingView as isBlocking and to the sign-in button, so
    // one flag drives both.
    TouchBlockingView(isBlocking = isLoading, modifier = modifier) {
        Column(
            modifier = Modifier.screenPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            LogoHeaderView()
            InputForm(
                email = email,
                password = password,
                onEmailChange = onEmailChange,
                onPasswordChange = onPasswordChange,
            )
            // Puts a fixed gap, taken from the spacing_large dimension, between the input form and
            // the sign-in button.
            Spacer(Modifier.size(dimensionResource(R.dimen.spacing_large)))
            SignInButton(isLoading = isLoading, isEnabled = isSignInButtonEnabled, onClick = onSignIn)
            // weight(1f) gives this spacer all vertical space left in the Column. That pushes the
            // social button to the bottom, but only when the Column has a bounded height.
            Spacer(Modifier.weight(1f))
            SignInWithSocialButton(onClick = onSignInWithSocial)
        }
    }
}

@Composable
private fun SignInButton(isLoading: Boolean, isEnabled: Boolean, onClick: () -> Unit) {
    FilledButton(
        title = stringResource(R.string.sign_in_action),
        isLoading = isLoading,
        isEnabled = isEnabled,
        onClick = onClick
    )
}

@Composable
private fun SignInWithSocialButton(onClick: () -> Unit) {
    OutlinedButton(
        title = stringResource(R.string.sign_in_with_social_action),
        style = OutlinedButtonStyle.GREY,
        onClick = onClick)
}

@Composable
private fun InputForm(
    email: String,
    password: String,
    onEmailChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit
) {
    EmailPasswordInputForm(
        placeholders = EmailPasswordInputPlaceholders(
            email = stringResource(R.string.sign_in_input_email_placeholder),
            password = stringResource(R.string.sign_in_input_password_placeholder)),
        email = email,
        password = password,
        onEmailChange = onEmailChange,
        onPasswordChange = onPasswordChange)
}

/**
 * Each preview changes one default of SignInEmailPreview. For example, this one sets only
 * isLoading to true.
 */
@Preview
@Composable
private fun SignInEmailPreviewLoading() {
    SignInEmailPreview(isLoading = true)
}
@Preview
@Composable
private fun SignInEmailPreviewDisabled() {
    SignInEmailPreview(isSignInButtonEnabled = false)
}
@Preview
@Composable
private fun SignInEmailPreviewFilled() {
    SignInEmailPreview(
        email = "any.email@email.any",
        password = "password"
    )
}

@Composable
private fun SignInEmailPreview(
    email: String = "",
    password: String = "",
    isLoading: Boolean = false,
    isSignInButtonEnabled: Boolean = true
) {
    PreviewBox {
        // The counter is remembered inside the preview, so it survives recomposition. The social
        // button's callback increments it.
        val signedInWithSocialCount = remember { mutableIntStateOf(0) }
        SignInWithEmailScreenStateless(
            email = email,
            password = password,
            isLoading = isLoading,
            isSignInButtonEnabled = isSignInButtonEnabled,
            onEmailChange = {},
            onPasswordChange = {},
            onSignIn = { },
            onSignInWithSocial = { signedInWithSocialCount.intValue++ },
            modifier = Modifier.heightIn(max = 700.dp)
        )
        // Shows the click count next to the layout, so a press of the social button is visible in
        // an interactive preview.
        PreviewValue(key = "Signed in with social count", value = signedInWithSocialCount.intValue)
    }
}

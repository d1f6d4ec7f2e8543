/*
 * Renders the profile screen with Jetpack Compose. ProfileScreen collects the view model's flows,
 * triggers the first data load and passes plain values and callbacks into ProfileScreenStateless.
 * That stateless layout can also be driven by previews without any view model. Neither action
 * button calls its callback directly. A click only sets a MutableState that the button remembers
 * and shares with its ConfirmationDialog, and the view-model action reaches the dialog only as
 * onConfirm. The previews feed fixed values into the same stateless layout.
 */
package com.calriza.chat.profile.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.calriza.chat.designkit.components.ConfirmationDialog
import com.calriza.chat.designkit.components.ExceptionDialog
import com.calriza.chat.designkit.components.TextButton
import com.calriza.chat.designkit.components.TextButtonStyle
import com.calriza.chat.designkit.components.UserCardView
import com.calriza.chat.designkit.helpers.PreviewBox
import com.calriza.chat.designkit.helpers.PreviewValue
import com.calriza.chat.designkit.screenPadding
import com.calriza.chat.profile.R

import java.net.URL

@Composable
internal fun ProfileScreen(viewModel: ProfileViewModel) {
    // Each collectAsState turns a view-model flow into Compose state, so a new emission recomposes
    // this function with the latest value.
    val avatarUrl by viewModel.avatarUrl.collectAsState()
    val username by viewModel.username.collectAsState()
    val isDeleteAccountEnabled by viewModel.isDeleteAccountEnabled.collectAsState()
    val isDeleteAccountLoading by viewModel.isDeleteAccountLoading.collectAsState()
    val isSignOutEnabled by viewModel.isSignOutEnabled.collectAsState()
    val isSignOutLoading by viewModel.isSignOutLoading.collectAsState()

    // Scoped helper view model that triggers the initial data load once
    viewModel<LoadDataAdapter>(
        factory = viewModelFactory { initializer { LoadDataAdapter(viewModel::loadData) } },
    )

    // Only values and method references are passed down, which keeps the layout independent of
    // ProfileViewModel so the previews below can reuse it.
    ProfileScreenStateless(
        avatarUrl = avatarUrl,
        username = username,
        isDeleteAccountEnabled = isDeleteAccountEnabled,
        isDeleteAccountLoading = isDeleteAccountLoading,
        isSignOutEnabled = isSignOutEnabled,
        isSignOutLoading = isSignOutLoading,
        onDeleteAccount = viewModel::onDeleteAccountClick,
        onSignOut = viewModel::onSignOutClick,
    )

    ExceptionDialog(viewModel.exception)
}

@Composable
private fun ProfileScreenStateless(
    avatarUrl: URL?,
    username: String,
    isDeleteAccountEnabled: Boolean,
    isDeleteAccountLoading: Boolean,
    isSignOutEnabled: Boolean,
    isSignOutLoading: Boolean,
    onDeleteAccount: () -> Unit,
    onSignOut: () -> Unit,
) {
    Column(Modifier.screenPadding(), Arrangement.Top, Alignment.Start) {
        UserCardView(username, imageUrl = avatarUrl)
        // The weighted spacer takes all height left in the column, pushing the two buttons to the
        // bottom below the user card, with delete above sign out.
        Spacer(Modifier.weight(1f))
        DeleteAccountButton(onDeleteAccount, isDeleteAccountEnabled, isDeleteAccountLoading)
        SignOutButton(onSignOut, isSignOutEnabled, isSignOutLoading)
    }
}

@Composable
private fun SignOutButton(
    onClick: () -> Unit,
    isEnabled: Boolean,
    isLoading: Boolean,
) {
    // Remembered per button, so the flag survives recomposition; the same MutableState object is
    // handed to the dialog, letting both sides read and change it.
    val isConfirmationVisible = remember { mutableStateOf(false) }
    val text = stringResource(R.string.profile_action_sign_out)
    TextButton(
        title = text,
        isEnabled = isEnabled,
        isLoading = isLoading,
        onClick = remember(isConfirmationVisible) { { isConfirmationVisible.value = true } },
    )
    // The dialog is composed on every pass; whether it shows depends on the shared isVisible state
    // rather than on a condition here.
    SignOutConfirmationDialog(isConfirmationVisible, onClick)
}

@Composable
private fun DeleteAccountButton(
    onClick: () -> Unit,
    isEnabled: Boolean,
    isLoading: Boolean,
) {
    val isConfirmationVisible = remember { mutableStateOf(false) }
    val text = stringResource(R.string.profile_action_delete_account)
    TextButton(
        title = text,
        style = TextButtonStyle.SECONDARY,
        isEnabled = isEnabled,
        isLoading = isLoading,
        onClick = remember(isConfirmationVisible) { { isConfirmationVisible.value = true } },
    )
    // Same gating as sign out: the delete callback runs only when the user confirms in this
    // dialog.
    DeleteAccountConfirmationDialog(isConfirmationVisible, onClick)
}

@Composable
private fun SignOutConfirmationDialog(
    isVisible: MutableState<Boolean>,
    onConfirm: () -> Unit,
) {
    // All four labels come from string resources, and onConfirm is the callback passed down from
    // the button, ultimately the view model's click handler.
    ConfirmationDialog(
        title = stringResource(R.string.profile_signout_confirmation_title),
        text = stringResource(R.string.profile_signout_confirmation_description),
        confirmTitle = stringResource(R.string.profile_signout_confirmation_action_signout),
        dismissTitle = stringResource(R.string.profile_signout_confirmation_action_cancel),
        onConfirm = onConfirm,
        isVisible = isVisible,
    )
}

@Composable
private fun DeleteAccountConfirmationDialog(
    isVisible: MutableState<Boolean>,
    onConfirm: () -> Unit,
) {
    ConfirmationDialog(
        title = stringResource(R.string.profile_delete_confirmation_title),
        text = stringResource(R.string.profile_delete_confirmation_description),
        confirmTitle = stringResource(R.string.profile_delete_confirmation_action_delete),
        dismissTitle = stringResource(R.string.profile_delete_confirmation_action_cancel),
        onConfirm = onConfirm,
        isVisible = isVisible,
    )
}

//region Previews

@Preview
@Composable
private fun ProfileEmptyNamePreview() {
    // Covers an empty username with both actions disabled and neither loading.
    ProfilePreview(username = "", isDeleteAccountEnabled = false, isDeleteAccountLoading = false, isSignOutEnabled = false, isSignOutLoading = false)
}

@Preview
@Composable
private fun ProfileRegularNamePreview() {
    ProfilePreview("John Doe")
}

@Preview
@Composable
private fun ProfileLongNamePreview() {
    // Uses a name far longer than one line to check how the user card lays it out.
    ProfilePreview("The Legendary Explorer of Infinite Realms and Master of Cosmic Adventures Across Time and Space")
}

@Preview
@Composable
private fun ProfileSigningOutPreview() {
    // Sign-out in progress: both buttons disabled, and only sign out shows its loading state.
    ProfilePreview(isDeleteAccountEnabled = false, isDeleteAccountLoading = false, isSignOutEnabled = false, isSignOutLoading = true)
}

@Preview
@Composable
private fun ProfileDeletingAccountPreview() {
    // Mirror of the sign-out case: both buttons disabled, and only delete account shows loading.
    ProfilePreview(isDeleteAccountEnabled = false, isDeleteAccountLoading = true, isSignOutEnabled = false, isSignOutLoading = false)
}

@Composable
private fun ProfilePreview(
    username: String = "John Doe",
    isDeleteAccountEnabled: Boolean = true,
    isDeleteAccountLoading: Boolean = false,
    isSignOutEnabled: Boolean = true,
    isSignOutLoading: Boolean = false,
) {
    PreviewBox {

        // The counters give the callbacks something to change in the preview; they still only move
        // after a confirmation dialog is accepted, since the buttons themselves just open the
        // dialogs.
        var deleteAccountClickedCount by remember { mutableIntStateOf(0) }
        var signOutClickedCount by remember { mutableIntStateOf(0) }

        // avatarUrl is null in every preview, so the card is always shown without an image URL.
        ProfileScreenStateless(
            avatarUrl = null,
            username = username,
            isDeleteAccountEnabled = isDeleteAccountEnabled,
            isDeleteAccountLoading = isDeleteAccountLoading,
            isSignOutEnabled = isSignOutEnabled,
            isSignOutLoading = isSignOutLoading,
            onDeleteAccount = { deleteAccountClickedCount++ },
            onSignOut = { signOutClickedCount++ },
        )

        PreviewValue("asd","asd")
    }
}

//endregion

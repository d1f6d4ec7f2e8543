/*
 * Shows Material 3 alert dialogs whose visibility comes from a caller-owned MutableState: a
 * Boolean flag for the confirmation and notification dialogs, and a nullable Exception for the
 * error dialogs. Each public composable returns early while its state means hidden; otherwise it
 * resolves the title, text and button labels and hands them to the private Dialog. Dialog draws
 * them with the kit's colour resources. Closing works by writing the state back to false or null,
 * which recomposes the caller so the public composable returns before drawing.
 */
package com.calriza.chat.designkit.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.DialogProperties
import com.calriza.chat.designkit.R
import com.calriza.chat.designkit.helpers.PreviewBox

/**
 * Both the dismiss button and confirming reset isVisible to false, so the caller only ever sets it
 * to true.
 */
@Composable
fun ConfirmationDialog(
  title: String,
  text: String,
  confirmTitle: String,
  dismissTitle: String,
  onConfirm: () -> Unit,
  isVisible: MutableState<Boolean>,
) {
  if (!isVisible.value) {
    return
  }

  // Keyed on the state object, this lambda is rebuilt only when a different MutableState is
  // passed, which keeps it stable for the remember in Dialog's confirm button.
  val onDismiss = remember(isVisible) { { isVisible.value = false } }

  Dialog(
    title = title,
    text = text,
    onDismiss = onDismiss,
    onConfirm = onConfirm,
    confirmTitle = confirmTitle,
    dismissTitle = dismissTitle,
  )
}

/**
 * Pressing OK only closes the dialog: the confirm action is empty and the closing comes from
 * onDismiss.
 */
@Composable
fun NotificationDialog(title: String, text: String, isVisible: MutableState<Boolean>) {
  if (!isVisible.value) {
    return
  }

  val onConfirm = { }
  val confirmTitle = stringResource(R.string.ok)
  val onDismiss = remember(isVisible) { { isVisible.value = false } }

  // The null is dismissTitle, so no dismiss button is drawn, while back press and outside taps
  // still close the dialog through the defaults.
  Dialog(title = title, text = text, onDismiss = onDismiss, onConfirm = onConfirm, confirmTitle = confirmTitle, null)
}

/**
 * A null result from message falls back to the generic string, so Exception() with no message
 * shows something_went_wrong.
 */
@Composable
fun ExceptionDialog(
  exception: MutableState<Exception?>,
  message: @Composable (Exception) -> String? = { it.message },
) {
  if (exception.value === null) {
    return
  }

  val title = stringResource(R.string.error)
  // The !! holds because the early return above ruled out null in this composition.
  val text = message(exception.value!!) ?: stringResource(R.string.something_went_wrong)
  val onConfirm = { }
  val confirmTitle = stringResource(R.string.ok)
  val onDismiss = remember(exception) { { exception.value = null } }

  Dialog(title = title, text = text, onDismiss = onDismiss, onConfirm = onConfirm, confirmTitle = confirmTitle, null)
}

/**
 * Back press and outside taps are switched off and there is no dismiss button, so only the retry
 * button closes the dialog; it clears the exception, and onRetry may then set a new one.
 */
@Composable
fun RetryableExceptionDialog(exception: MutableState<Exception?>, onRetry: () -> Unit) {
  if (exception.value === null) {
    return
  }

  val title = stringResource(R.string.error)
  // Unlike ExceptionDialog, this text comes straight from the exception's message, with the same
  // fallback.
  val text = exception.value!!.message ?: stringResource(R.string.something_went_wrong)
  val confirmTitle = stringResource(R.string.retry)
  val onDismiss = remember(exception) { { exception.value = null } }

  Dialog(
    title = title,
    text = text,
    onDismiss = onDismiss,
    onConfirm = onRetry,
    confirmTitle = confirmTitle,
    dismissTitle = null,
    dismissOnBackPress = false,
    dismissOnClickOutside = false,
  )
}

/**
 * Only callers that pass false to dismissOnBackPress or dismissOnClickOutside keep the dialog open
 * against those gestures.
 */
@Composable
private fun Dialog(
  title: String,
  text: String,
  onDismiss: () -> Unit,
  onConfirm: () -> Unit,
  confirmTitle: String,
  dismissTitle: String?,
  dismissOnBackPress: Boolean = true,
  dismissOnClickOutside: Boolean = true,
) {
  val titleColor = colorResource(R.color.foreground)
  val textColor = colorResource(R.color.foreground)
  val containerColor = colorResource(R.color.alert_background)

  // Confirming runs onDismiss first and then onConfirm, so every confirm also closes the dialog,
  // and an exception that onRetry sets synchronously in RetryableExceptionDialog shows again.
  AlertDialog(
    title = { DialogTitle(title = title) },
    text = { DialogText(text = text) },
    onDismissRequest = onDismiss,
    modifier = Modifier.testTag("dialog"),
    confirmButton = {
      val onClick = remember(onConfirm, onDismiss) { { onDismiss(); onConfirm() } }
      DialogButton(onClick, confirmTitle)
    },
    dismissButton = {
      // The dismiss button slot stays present but is empty when there is no dismiss title
      if (dismissTitle != null) {
        DialogButton(onClick = onDismiss, text = dismissTitle)
      }
    },
    containerColor = containerColor,
    titleContentColor = titleColor,
    textContentColor = textColor,
    properties = DialogProperties(dismissOnBackPress = dismissOnBackPress, dismissOnClickOutside = dismissOnClickOutside),
  )
}

@Composable
private fun DialogTitle(title: String) {
  Text(text = title)
}

@Composable
private fun DialogText(text: String) {
  Text(text = text)
}

@Composable
private fun DialogButton(onClick: () -> Unit, text: String) {
  Button(onClick = onClick, colors = makeButtonColors()) {
    Text(text = text)
  }
}

/**
 * The confirm and dismiss buttons share these colours; the outlined defaults are overridden with a
 * secondary background and an inverted foreground.
 */
@Composable
private fun makeButtonColors(): ButtonColors =
  ButtonDefaults.outlinedButtonColors(
    containerColor = colorResource(R.color.secondary_background),
    contentColor = colorResource(R.color.foreground_inverted),
  )

/**
 * Each preview starts with its state set to visible, and closing the dialog in the preview writes
 * that remembered state, which hides it.
 */
@Composable
@Preview
private fun ConfirmationDialogPreview() {
  PreviewBox {
    ConfirmationDialog(
      title = "Lorem ipsum",
      text = "Lorem ipsum dolor sit amet, consectetur adipiscing. Expect what is inspected and inspect what is expected. Make the purpose of your documentation very clear.",
      confirmTitle = "Yes",
      dismissTitle = "No",
      onConfirm = { },
      isVisible = remember { mutableStateOf(true) },
    )
  }
}

@Composable
@Preview
private fun NotificationDialogPreview() {
  PreviewBox {
    NotificationDialog(
      title = "Lorem ipsum",
      text = "Lorem ipsum dolor sit amet, consectetur adipiscing. Expect what is inspected and inspect what is expected. Make the purpose of your documentation very clear.",
      isVisible = remember { mutableStateOf(true) },
    )
  }
}

@Composable
@Preview
private fun ExceptionDialogPreview() {
  PreviewBox {
    ExceptionDialog(
      exception = remember { mutableStateOf<Exception?>(Exception("Lorem ipsum dolor sit amet, consectetur adipiscing. Expect what is inspected and inspect what is expected. Make the purpose of your documentation very clear.")) }
    )
  }
}

@Composable
@Preview
private fun RetryableExceptionDialogPreview() {
  PreviewBox {
    RetryableExceptionDialog(
      exception = remember { mutableStateOf<Exception?>(Exception("Lorem ipsum dolor sit amet, consectetur adipiscing. Expect what is inspected and inspect what is expected. Make the purpose of your documentation very clear.")) },
      onRetry = { },
    )
  }
}

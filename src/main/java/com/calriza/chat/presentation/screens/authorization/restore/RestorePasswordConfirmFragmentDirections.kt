/*
 * Wraps one navigation action id in argument-free NavDirections, and the private constructor
 * leaves the companion factory as the only entry point.
 */
package com.calriza.chat.presentation.screens.authorization.restore

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.calriza.chat.R

public class RestorePasswordConfirmFragmentDirections private constructor() {
  public companion object {
    public fun actionRestorePasswordConfirmFragmentToLogInEmail(): NavDirections =
        ActionOnlyNavDirections(R.id.action_restorePasswordConfirmFragment_to_logInEmail)
  }
}

/*
 * Builds argument-free NavDirections for the one action from the restore-password screen to its
 * confirmation step, and the class cannot be instantiated.
 */
package com.calriza.chat.presentation.screens.authorization.restore

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.calriza.chat.R

public class RestorePasswordFragmentDirections private constructor() {
  public companion object {
    public fun actionRestorePasswordFragmentToRestorePasswordConfirmFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_restorePasswordFragment_to_restorePasswordConfirmFragment)
  }
}

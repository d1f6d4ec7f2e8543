package com.calriza.chat.presentation.screens.authorization.email

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.calriza.chat.R

/**
 * Builds argument-free navigation directions for the two actions from the signInEmailFragment
 * destination, to home and to logInEmail. The private constructor leaves the companion functions
 * as the only way in, and each call returns a new ActionOnlyNavDirections.
 */
public class SignupEmailFragmentDirections private constructor() {
  public companion object {
    public fun actionSignInEmailFragmentToHomeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_signInEmailFragment_to_homeFragment)

    public fun actionSignInEmailFragmentToLogInEmail(): NavDirections =
        ActionOnlyNavDirections(R.id.action_signInEmailFragment_to_logInEmail)
  }
}

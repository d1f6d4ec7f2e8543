package com.calriza.chat.presentation.screens.authorization.email

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.calriza.chat.R

/**
 * Builds argument-free navigation directions for the three actions leaving the email sign-in
 * destination: social sign-in, home and password restore. The first two wrap the same action ids
 * that SignInEmailFragment navigates with directly. The private constructor leaves the companion
 * functions as the only way in.
 */
public class SignInEmailFragmentDirections private constructor() {
  public companion object {
    public fun actionLogInEmailToSignInSocialFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_logInEmail_to_signInSocialFragment)

    public fun actionLogInEmailToHomeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_logInEmail_to_homeFragment)

    public fun actionLogInEmailToRestorePasswordFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_logInEmail_to_restorePasswordFragment)
  }
}

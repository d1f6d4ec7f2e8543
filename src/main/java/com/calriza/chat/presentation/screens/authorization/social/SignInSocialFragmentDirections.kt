/*
 * Provides three argument-free navigation actions out of the social sign-in screen, and the
 * companion factories are the only way to get them.
 */
package com.calriza.chat.presentation.screens.authorization.social

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.calriza.chat.R

public class SignInSocialFragmentDirections private constructor() {
  public companion object {
    /**
     * SocialNavigator passes the home and logInEmail action ids straight to navigate instead of
     * calling these factories.
     */
    public fun actionSignInSocialFragmentToHomeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_signInSocialFragment_to_homeFragment)

    public fun actionSignInSocialFragmentToSignInEmailFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_signInSocialFragment_to_signInEmailFragment)

    public fun actionSignInSocialFragmentToLogInEmail(): NavDirections =
        ActionOnlyNavDirections(R.id.action_signInSocialFragment_to_logInEmail)
  }
}

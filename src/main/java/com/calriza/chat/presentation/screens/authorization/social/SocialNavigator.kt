/*
 * Navigates from whichever fragment is currently held, and both calls do nothing while fragment is
 * null.
 */
package com.calriza.chat.presentation.screens.authorization.social

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.calriza.chat.R

internal class SocialNavigator {
    /**
     * SignInSocialFragment sets this in onCreateView.
     */
    var fragment: Fragment? = null

    fun signInWithEmail() {
        fragment?.findNavController()?.navigate(R.id.action_signInSocialFragment_to_logInEmail)
    }

    fun signedInWithGoogle() {
        fragment?.findNavController()?.navigate(R.id.action_signInSocialFragment_to_homeFragment)
    }
}

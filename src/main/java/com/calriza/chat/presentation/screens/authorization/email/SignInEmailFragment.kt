/*
 * Hosts the email sign-in Compose screen in a fragment and turns the view model's two completion
 * callbacks into navigation actions. onCreateView records the fragment in the file-level
 * navigator, then sets content that builds the view model through a Koin-backed factory, passing
 * navigator method references as its callbacks. Because the callbacks target the shared navigator
 * and not a specific fragment, they act on whichever fragment instance was recorded last.
 */
package com.calriza.chat.presentation.screens.authorization.email

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import com.calriza.chat.R
import com.calriza.chat.login.AuthorizeUseCase
import com.calriza.chat.login.signinwithemail.AuthenticateWithEmailUseCase
import com.calriza.chat.login.signinwithemail.SignInWithEmailScreen
import com.calriza.chat.login.signinwithemail.SignInWithEmailViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

// Navigates from whichever fragment was most recently attached.
private val navigator = object {
    // Null until the first onCreateView and after its fragment is destroyed; while it is null,
    // both navigation calls do nothing.
    var fragment: Fragment? = null

    fun signInWithSocial() {
        fragment?.findNavController()
            ?.navigate(R.id.action_logInEmail_to_signInSocialFragment)
    }

    fun signedInWithEmail() {
        fragment?.findNavController()
            ?.navigate(R.id.action_logInEmail_to_homeFragment)
    }
}

class SignInEmailFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        val view = ComposeView(requireContext())
        val resolver = ViewModelResolver()

        // Recorded before setContent so that a callback fired by the view model navigates from
        // this instance.
        navigator.fragment = this
        view.setContent {
            SignInWithEmailScreen(
                resolver.resolve(
                    onSignInWithSocial = navigator::signInWithSocial,
                    onSignedInWithEmail = navigator::signedInWithEmail
                )
            )
        }
        return view
    }

    // Lets go of this fragment once it is gone, unless a newer one has taken its place.
    override fun onDestroy() {
        if (navigator.fragment === this) navigator.fragment = null
        super.onDestroy()
    }

    /**
     * Being a KoinComponent is what lets get() pull the two use cases from the Koin container.
     */
    private class ViewModelResolver : KoinComponent {
        @Composable
        fun resolve(
            onSignInWithSocial: () -> Unit,
            onSignedInWithEmail: () -> Unit
        ): SignInWithEmailViewModel {
            // The initializer runs only when the store holds no view model yet; afterwards the
            // cached instance keeps the callbacks it was created with, which is why they point at
            // the shared navigator.
            return viewModel<SignInWithEmailViewModel>(
                factory = viewModelFactory {
                    initializer {
                        // Argument order is the signed-in callback before the social one, the
                        // reverse of resolve's parameters.
                        SignInWithEmailViewModel(
                            get<AuthenticateWithEmailUseCase>(),
                            get<AuthorizeUseCase>(),
                            onSignedInWithEmail,
                            onSignInWithSocial
                        )
                    }
                }
            )
        }
    }
}

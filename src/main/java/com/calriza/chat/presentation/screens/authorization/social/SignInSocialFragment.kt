/*
 * Hosts the social sign-in Compose screen in a fragment. onCreateView registers the fragment with
 * a file-wide navigator and then resolves a view model whose callbacks call that navigator.
 * Navigation therefore runs through whichever fragment most recently created its view, and
 * onDestroy clears that link.
 */
package com.calriza.chat.presentation.screens.authorization.social

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.compose.viewModel

import com.calriza.chat.infra.AndroidGoogleSignInService
import com.calriza.chat.login.AuthorizeUseCase
import com.calriza.chat.login.signinwithsocial.AuthenticateWithGoogleUseCase
import com.calriza.chat.login.signinwithsocial.SignInWithSocialScreen
import com.calriza.chat.login.signinwithsocial.SignInWithSocialViewModel

import java.net.URL

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * A single navigator is shared by every SignInSocialFragment instance, and its fragment field
 * picks whose NavController handles the next navigation.
 */
private val navigator = SocialNavigator()

class SignInSocialFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(context = requireContext()).apply {
        val viewModelResolver = ViewModelResolver()
        // This is set before setContent, so screen callbacks navigate from this fragment and
        // replace any earlier instance still registered.
        navigator.fragment = this@SignInSocialFragment
        setContent {
            val viewModel = viewModelResolver.resolve(
                onSignInWithEmail = navigator::signInWithEmail,
                onSignedInWithGoogle = navigator::signedInWithGoogle
            )
            SignInWithSocialScreen(viewModel)
        }
    }

    // Lets go of this fragment once it is gone, unless a newer one has taken its place.
    override fun onDestroy() {
        if (navigator.fragment === this) navigator.fragment = null
        super.onDestroy()
    }

    private class ViewModelResolver : KoinComponent {
        @Composable
        fun resolve(
            onSignInWithEmail: () -> Unit,
            onSignedInWithGoogle: () -> Unit
        ): SignInWithSocialViewModel {
            val signInWrapper = AndroidGoogleSignInService.provide()
            // The initializer runs only when the owner has no such view model yet, so a retained
            // view model keeps its first callbacks. Because those are bound to the shared
            // navigator, they still reach the current fragment.
            return viewModel(
                initializer = {
                    SignInWithSocialViewModel(
                        signUpUrl = URL("https://privacy-host.example/"),
                        authenticateWithGoogleUseCase = get<AuthenticateWithGoogleUseCase> {
                            // Passes the sign-in service to Koin as a definition parameter for
                            // this use case.
                            parametersOf(signInWrapper)
                        },
                        authorizeUseCase = get<AuthorizeUseCase>(),
                        onSignedInWithGoogle = onSignedInWithGoogle,
                        onSignInWithEmail = onSignInWithEmail
                    )
                }
            )
        }
    }
}

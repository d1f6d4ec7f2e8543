package com.calriza.chat.presentation.screens.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHost
import com.calriza.chat.R
import com.calriza.chat.presentation.common.BaseFragment
import com.calriza.chat.profile.profile.FetchProfileUseCase
import com.calriza.chat.profile.profile.ProfileScreen
import com.calriza.chat.profile.profile.ProfileViewModel
import com.calriza.chat.profile.profile.SignOutUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * File-level object shared by every ProfileFragment; it holds whichever fragment last ran
 * onCreateView until that one is destroyed, and the view model's sign-out callback reads it from
 * there.
 */
private val navigator = object {

    var fragment: BaseFragment? = null

    /**
     * Pops the current destination off the back stack and navigates to the
     * sign-in destination.
     */
    fun onSignedOut() {
        // With no fragment set, or an activity that is not a NavHost, the controller is null and
        // both navigation steps are skipped.
        val controller = (fragment?.activity as? NavHost)?.navController
        controller?.popBackStack()
        controller?.navigate(R.id.signInSocialFragment)
    }
}

class ProfileFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val composeView = ComposeView(requireContext())
        val resolver = ViewModelResolver()
        // Set before setContent so the callback below finds this fragment at sign-out time.
        navigator.fragment = this
        composeView.setContent {
            ProfileScreen(
                viewModel = resolver.resolve(onSignedOut = navigator::onSignedOut),
            )
        }
        return composeView
    }

    // Lets go of this fragment once it is gone, unless a newer one has taken its place.
    override fun onDestroy() {
        if (navigator.fragment === this) navigator.fragment = null
        super.onDestroy()
    }

    private class ViewModelResolver : KoinComponent {
        /**
         * The initializer runs only when no ProfileViewModel exists yet, so the callback from the
         * first creation is kept; it reads navigator, which still sees later fragments.
         */
        @Composable
        fun resolve(onSignedOut: () -> Unit): ProfileViewModel =
            viewModel(
                initializer = {
                    ProfileViewModel(
                        fetchProfileUseCase = get<FetchProfileUseCase>(),
                        signOutUseCase = get<SignOutUseCase>(),
                        onSignedOut = onSignedOut,
                    )
                },
            )
    }
}

/*
 * Drives a social sign-in screen: the UI passes a chosen option, email hands off straight to a
 * callback, and Google runs authentication then authorization inside the view model scope.
 * Progress is published as a state flow, and failures are published as Compose state that the
 * screen can observe.
 */
package com.calriza.chat.login.signinwithsocial

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calriza.chat.login.AuthorizeUseCase
import java.net.URL
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SignInWithSocialViewModel(
    val signUpUrl: URL,
    private val authenticateWithGoogleUseCase: AuthenticateWithGoogleUseCase,
    private val authorizeUseCase: AuthorizeUseCase,
    private val onSignedInWithGoogle: () -> Unit,
    private val onSignInWithEmail: () -> Unit,
) : ViewModel() {
    enum class Option {
        GOOGLE,
        EMAIL
    }

    val options: List<Option> = listOf(Option.GOOGLE, Option.EMAIL)

    private val _isGoogleSignInLoading = MutableStateFlow(false)
    val isGoogleSignInLoading: StateFlow<Boolean> = _isGoogleSignInLoading.asStateFlow()

    val exception: MutableState<Exception?> = mutableStateOf<Exception?>(null)

    fun onOptionSelected(option: Option) {
        when (option) {
            Option.GOOGLE -> signInWithGoogle()
            Option.EMAIL -> signInWithEmail()
        }
    }

    private fun signInWithEmail() = onSignInWithEmail()

    /**
     * The steps run in order: authorization starts only after Google authentication returns, and
     * the success callback fires only if both finish without throwing.
     */
    private fun signInWithGoogle(): Job = viewModelScope.launch {
        _isGoogleSignInLoading.value = true
        try {
            authenticateWithGoogleUseCase.execute()
            authorizeUseCase.execute()
            onSignedInWithGoogle()
        } catch (e: CancellationException) {
            // Cancelled sign-in is not reported as an error
        } catch (e: Exception) {
            // Only the latest failure is held here.
            exception.value = e
        } finally {
            // Runs after success, failure and cancellation alike, so the loading flag does not
            // stay true.
            _isGoogleSignInLoading.value = false
        }
    }
}

/*
 * Backs an email sign-in screen: text changes update email and password and recompute whether the
 * sign-in button is enabled, and a click launches a coroutine that authenticates with those
 * credentials, then runs authorization, then calls the signed-in callback. isLoading is true while
 * that coroutine runs, and any failure other than cancellation is stored in exception.
 */
package com.calriza.chat.login.signinwithemail

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calriza.chat.login.AuthorizeUseCase
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SignInWithEmailViewModel(
    private val authenticateWithEmailUseCase: AuthenticateWithEmailUseCase,
    private val authorizeUseCase: AuthorizeUseCase,
    private val onSignedInWithEmail: () -> Unit,
    private val onSignInWithSocial: () -> Unit
) : ViewModel() {
    var email: String = ""
        private set
    var password: String = ""
        private set

    private val _isSignInButtonEnabled = MutableStateFlow(false)
    val isSignInButtonEnabled: StateFlow<Boolean> = _isSignInButtonEnabled.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    val exception: MutableState<Exception?> = mutableStateOf(null)

    fun onSignInWithSocialClicked() {
        onSignInWithSocial()
    }

    /**
     * The steps run in order, so authorizeUseCase is skipped when authentication throws; finally
     * resets isLoading even when the job is cancelled.
     */
    fun onSignInButtonClicked(): Job = viewModelScope.launch {
        _isLoading.value = true
        try {
            authenticateWithEmailUseCase.execute(email, password)
            authorizeUseCase.execute()
            onSignedInWithEmail()
        } catch (e: CancellationException) {
            // No-op
        } catch (e: Exception) {
            exception.value = e
        } finally {
            _isLoading.value = false
        }
    }

    fun onEmailChange(email: String) {
        this.email = email
        updateSignInButtonEnabled()
    }

    fun onPasswordChange(password: String) {
        this.password = password
        updateSignInButtonEnabled()
    }

    private fun updateSignInButtonEnabled() {
        // Both fields must be non-empty; e.g. email "a" with an empty password leaves the button
        // disabled.
        _isSignInButtonEnabled.value = email.isNotEmpty() && password.isNotEmpty()
    }
}

/*
 * Drives a profile screen: loadData fetches the account and fills the name, avatar and
 * button-enabled flows, and the two click handlers each run a sign-out call and then invoke
 * onSignedOut. Every method launches in viewModelScope and stores any caught exception in the
 * Compose exception state instead of rethrowing it. Both buttons start disabled and become enabled
 * only after a successful load. While one action runs, its own loading flag is set and the other
 * button is disabled.
 */
package com.calriza.chat.profile.profile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.net.URL
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ProfileViewModel(
    private val fetchProfileUseCase: FetchProfileUseCase,
    private val signOutUseCase: SignOutUseCase,
    private val onSignedOut: () -> Unit
) : ViewModel() {

    private val _isDeleteAccountLoading = MutableStateFlow(false)
    val isDeleteAccountLoading: StateFlow<Boolean> = _isDeleteAccountLoading.asStateFlow()

    private val _isSignOutLoading = MutableStateFlow(false)
    val isSignOutLoading: StateFlow<Boolean> = _isSignOutLoading.asStateFlow()

    private val _isDeleteAccountEnabled = MutableStateFlow(false)
    val isDeleteAccountEnabled: StateFlow<Boolean> = _isDeleteAccountEnabled.asStateFlow()

    private val _isSignOutEnabled = MutableStateFlow(false)
    val isSignOutEnabled: StateFlow<Boolean> = _isSignOutEnabled.asStateFlow()

    private val _username = MutableStateFlow("")
    val username: StateFlow<String> = _username.asStateFlow()

    private val _avatarUrl = MutableStateFlow<URL?>(null)
    val avatarUrl: StateFlow<URL?> = _avatarUrl.asStateFlow()

    /**
     * Starts true so the screen shows loading until the first loadData finishes, whether it
     * succeeds or fails.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * This is Compose state rather than a flow, and every failing method sets it; nothing here
     * clears it.
     */
    val exception: MutableState<Exception?> = mutableStateOf(null)

    fun loadData(): Job = viewModelScope.launch {
        try {
            val account = fetchProfileUseCase.execute()
            // For example, first "Ada" and last "Lee" give "Ada Lee", while two empty names give a
            // single space.
            _username.value = "${account.firstName} ${account.lastName}"
            _avatarUrl.value = account.avatar
            _isDeleteAccountEnabled.value = true
            _isSignOutEnabled.value = true
        } catch (exception: Exception) {
            _username.value = ""
            _avatarUrl.value = null
            _isDeleteAccountEnabled.value = false
            _isSignOutEnabled.value = false
            this@ProfileViewModel.exception.value = exception
        } finally {
            _isLoading.value = false
        }
    }

    fun onSignOutClick(): Job = viewModelScope.launch {
        try {
            _isSignOutLoading.value = true
            _isDeleteAccountEnabled.value = false
            signOutUseCase.execute()
            onSignedOut()
        } catch (exception: Exception) {
            this@ProfileViewModel.exception.value = exception
        } finally {
            // This also runs after success, so the delete button is re-enabled even once the user
            // is signed out.
            _isDeleteAccountEnabled.value = true
            _isSignOutLoading.value = false
        }
    }

    fun onDeleteAccountClick(): Job = viewModelScope.launch {
        try {
            _isDeleteAccountLoading.value = true
            _isSignOutEnabled.value = false
            signOutUseCase.execute()
            onSignedOut()
        } catch (exception: Exception) {
            this@ProfileViewModel.exception.value = exception
        } finally {
            // Mirrors the sign-out handler: the sign-out button is re-enabled on every outcome.
            _isSignOutEnabled.value = true
            _isDeleteAccountLoading.value = false
        }
    }

}

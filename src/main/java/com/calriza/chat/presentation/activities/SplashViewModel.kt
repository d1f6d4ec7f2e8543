/*
 * Runs the splash startup sequence: it stores a guest token if none exists, logs into chat when a
 * user access token is present, then signals navigation. Both onCreate and retryLoad launch the
 * same loadData coroutine. The first failing step stores its exception and stops the later steps.
 */
package com.calriza.chat.presentation.activities

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calriza.chat.infra.AuthApi
import com.calriza.chat.login.services.ChatApiService
import com.calriza.chat.utils.PreferencesUtils
import com.calriza.chat.utils.SendbirdUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashViewModel(
    private val app: Application,
    private val chatsApiService: ChatApiService,
    private val authApi: AuthApi,
) : AndroidViewModel(app) {
    /**
     * Holds the exception from the step that failed in loadData; it stays null until a step fails.
     */
    val exception: MutableState<Exception?> = mutableStateOf(null)
    val isTimeToNavigate = MutableLiveData<Boolean>()

    fun onCreate() {
        viewModelScope.launch {
            loadData()
        }
    }

    fun retryLoad() {
        viewModelScope.launch {
            loadData()
        }
    }

    private suspend fun loadData() {
        try {
            retrieveGuestToken()
        } catch (e: Exception) {
            exception.value = e
            return
        }

        try {
            loginSendbirdIfNeeded()
            delay(500L)
        } catch (e: Exception) {
            exception.value = e
            return
        }

        try {
            isTimeToNavigate.postValue(true)
        } catch (e: Exception) {
            exception.value = e
        }
    }

    private suspend fun retrieveGuestToken() {
        val accessToken = PreferencesUtils.guestAccessToken
        // A stored guest token skips the network call.
        if (accessToken != null) return

        val authResponse = authApi.authGuestToken()
        PreferencesUtils.guestAccessToken = authResponse.access
    }

    private suspend fun loginSendbirdIfNeeded() {
        val accessToken = PreferencesUtils.accessToken
        // Without a user access token, chat login is skipped and loading continues.
        if (accessToken == null) return

        try {
            val chatsResponse = chatsApiService.chatLogin()
            SendbirdUtils.initSendbirdUIKit(app, chatsResponse.access_token, chatsResponse.sendbird_user_id)
        } catch (e: Exception) {
            // A failed chat login clears stored preferences rather than setting exception, so
            // navigation still happens.
            PreferencesUtils.clear()
        }
    }
}

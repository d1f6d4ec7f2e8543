/*
 * Turns each authentication failure into a full local sign-out followed by a forced-logout event
 * for the activity. For every authFailed item it unregisters the stored push token and disconnects
 * Sendbird. It then clears the tokens, account and user id storage, and emits didForceLogout only
 * after all of that.
 */
package com.calriza.chat.presentation.activities

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calriza.chat.profile.services.AccountStorage
import com.calriza.chat.profile.services.SendbirdService
import com.calriza.chat.profile.services.TokensStorage
import com.calriza.chat.profile.services.UserIdStorage
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class MainActivityViewModel(
    private val authFailed : SharedFlow<Unit>,
    private val tokensStorage: TokensStorage,
    private val sendbirdService: SendbirdService,
    private val accountStorage: AccountStorage,
    private val userIdStorage: UserIdStorage
) : ViewModel() {

    /**
     * With no replay and no buffer, an emit that happens while nothing is collecting is dropped.
     */
    private val _didForceLogout = MutableSharedFlow<Unit>()
    val didForceLogout = _didForceLogout.asSharedFlow()

    init {
        // Collection lasts until the view model is cleared.
        viewModelScope.launch {
            authFailed.collect {
                // Without a stored Firebase token there is nothing to unregister; the local
                // sign-out still runs.
                tokensStorage.loadFirebaseToken()?.let { sendbirdService.unregisterPushToken(it) }
                sendbirdService.disconnect()

                tokensStorage.clear()
                accountStorage.clear()
                userIdStorage.clear()
                _didForceLogout.emit(Unit)
            }
        }
    }

}

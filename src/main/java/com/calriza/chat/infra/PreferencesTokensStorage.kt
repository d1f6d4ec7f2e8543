/*
 * Persists the access and refresh token pair, its user id, and the Firebase messaging device token
 * in PreferencesUtils for the login and profile TokensStorage interfaces.
 */
package com.calriza.chat.infra

import com.calriza.chat.login.AccessToken
import com.calriza.chat.login.services.TokensStorage
import com.calriza.chat.profile.services.TokensStorage as ProfileTokensStorage
import com.calriza.chat.utils.PreferencesUtils

class PreferencesTokensStorage : TokensStorage, ProfileTokensStorage {
    override suspend fun load(): AccessToken? {
        // A token is returned only when the user id and both tokens are stored; if any one is
        // missing, the result is null.
        val userId = PreferencesUtils.userId ?: return null
        val access = PreferencesUtils.accessToken ?: return null
        val refresh = PreferencesUtils.refreshToken ?: return null
        return AccessToken(
            userId = userId,
            access = access,
            refresh = refresh
        )
    }

    override suspend fun save(token: AccessToken) {
        // This is the same userId key that PreferencesAccountStorage writes, so whichever save
        // runs later wins.
        PreferencesUtils.userId = token.userId
        PreferencesUtils.accessToken = token.access
        PreferencesUtils.refreshToken = token.refresh
    }

    override suspend fun saveFirebaseToken(token: String) {
        PreferencesUtils.fcmDeviceToken = token
    }

    override suspend fun loadFirebaseToken(): String? {
        return PreferencesUtils.fcmDeviceToken
    }

    override suspend fun clear() {
        PreferencesUtils.clear()
    }
}

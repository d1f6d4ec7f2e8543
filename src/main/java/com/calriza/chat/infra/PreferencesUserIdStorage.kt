/*
 * Gives the profile feature the user id stored in PreferencesUtils, and clears preferences through
 * the shared clear call.
 */
package com.calriza.chat.infra

import com.calriza.chat.profile.services.UserIdStorage
import com.calriza.chat.utils.PreferencesUtils

class PreferencesUserIdStorage : UserIdStorage {
    override suspend fun load(): String? {
        return PreferencesUtils.userId
    }

    override suspend fun clear() {
        PreferencesUtils.clear()
    }
}

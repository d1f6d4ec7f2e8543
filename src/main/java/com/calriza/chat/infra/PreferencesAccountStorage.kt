/*
 * Keeps the signed-in user's account in PreferencesUtils for both the login and profile
 * AccountStorage interfaces. Each save overload writes the id, the names and the avatar URL as
 * text, and load rebuilds a profile AccountDto from those values.
 */
package com.calriza.chat.infra

import com.calriza.chat.login.services.AccountDto
import com.calriza.chat.login.services.AccountStorage
import com.calriza.chat.profile.services.AccountDto as ProfileAccountDto
import com.calriza.chat.profile.services.AccountStorage as ProfileAccountStorage
import com.calriza.chat.utils.PreferencesUtils
import java.net.MalformedURLException
import java.net.URL

class PreferencesAccountStorage : AccountStorage, ProfileAccountStorage {
    override suspend fun save(account: AccountDto) {
        PreferencesUtils.userId = account.id
        PreferencesUtils.userFirstName = account.firstName
        PreferencesUtils.userLastName = account.lastName
        // A missing avatar is stored as null, and load() gives it back as a null avatar.
        PreferencesUtils.userAvatarUrl = account.avatar?.toString()
    }

    override suspend fun save(account: ProfileAccountDto) {
        PreferencesUtils.userId = account.id
        PreferencesUtils.userFirstName = account.firstName
        PreferencesUtils.userLastName = account.lastName
        PreferencesUtils.userAvatarUrl = account.avatar?.toString()
    }

    @Throws(MalformedURLException::class)
    override suspend fun load(): ProfileAccountDto? {
        // A missing id or name yields null rather than a partial account; only the avatar may be
        // absent.
        val id = PreferencesUtils.userId ?: return null
        val firstName = PreferencesUtils.userFirstName ?: return null
        val lastName = PreferencesUtils.userLastName ?: return null
        // A stored string that is not a valid URL makes URL() throw MalformedURLException, as
        // declared above.
        val avatarUrl = PreferencesUtils.userAvatarUrl?.let { URL(it) }

        return ProfileAccountDto(
            id = id,
            firstName = firstName,
            lastName = lastName,
            avatar = avatarUrl
        )
    }

    /**
     * Delegates to PreferencesUtils.clear(), the same call the token and user-id storages make in
     * their clear().
     */
    override suspend fun clear() {
        PreferencesUtils.clear()
    }
}

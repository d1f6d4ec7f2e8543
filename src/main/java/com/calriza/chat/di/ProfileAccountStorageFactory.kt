/*
 * Serves the profile layer's AccountStorage from the same PreferencesAccountStorage that login
 * uses.
 */
package com.calriza.chat.di

import com.calriza.chat.infra.PreferencesAccountStorage
import com.calriza.chat.profile.services.AccountStorage

internal val ProfileAccountStorageFactory = factory<AccountStorage> {
    get<PreferencesAccountStorage>()
}

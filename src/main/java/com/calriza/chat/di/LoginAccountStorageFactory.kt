/*
 * Serves the login layer's AccountStorage by resolving PreferencesAccountStorage, the same class
 * that backs the profile AccountStorage.
 */
package com.calriza.chat.di

import com.calriza.chat.infra.PreferencesAccountStorage
import com.calriza.chat.login.services.AccountStorage

internal val LoginAccountStorageFactory = factory<AccountStorage> {
    get<PreferencesAccountStorage>()
}

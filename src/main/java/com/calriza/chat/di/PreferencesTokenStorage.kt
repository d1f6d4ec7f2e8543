/*
 * Adapts PreferencesTokensStorage to the socket TokenStorage: load yields the stored access value,
 * or null when storage.load() returns null.
 */
package com.calriza.chat.di

import com.calriza.chat.infra.PreferencesTokensStorage
import com.calriza.chat.socket.TokenStorage

internal class PreferencesTokenStorage(
    private val storage: PreferencesTokensStorage
) : TokenStorage {

    override suspend fun load(): String? {
        return storage.load()?.access
    }
}

/*
 * Adapts PreferencesTokensStorage into the socket layer's TokenStorage by wrapping it in a
 * PreferencesTokenStorage.
 */
package com.calriza.chat.di

import com.calriza.chat.infra.PreferencesTokensStorage
import com.calriza.chat.socket.TokenStorage

internal val TokenStorageFactory = factory<TokenStorage> {
    val source = get<PreferencesTokensStorage>()
    PreferencesTokenStorage(source)
}

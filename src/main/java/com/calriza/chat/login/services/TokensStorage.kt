/*
 * Suspending store that saves and loads an AccessToken, nullable on load, plus a Firebase token.
 */
package com.calriza.chat.login.services

import com.calriza.chat.login.AccessToken

interface TokensStorage {
    suspend fun save(token: AccessToken)
    suspend fun load(): AccessToken?
    suspend fun saveFirebaseToken(token: String)
}

package com.calriza.chat.profile.services

interface TokensStorage {
    /**
     * Null when no push token is stored.
     */
    suspend fun loadFirebaseToken(): String?
    suspend fun clear()
}

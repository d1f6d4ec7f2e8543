package com.calriza.chat.profile.services

interface TokensStorage {
    /**
     * Non-null return type, so a missing token has no null case.
     */
    suspend fun loadFirebaseToken(): String
    suspend fun clear()
}

/*
 * Suspending contract that yields a token string; implementations decide its source.
 */
package com.calriza.chat.login.services

interface FirebaseService {
    suspend fun getToken(): String
}

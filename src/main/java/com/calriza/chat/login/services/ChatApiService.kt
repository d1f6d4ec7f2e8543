/*
 * Suspending contract that performs chat login and returns its response.
 */
package com.calriza.chat.login.services

interface ChatApiService {
    suspend fun chatLogin(): ChatLoginResponse
}

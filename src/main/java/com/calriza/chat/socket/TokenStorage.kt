/*
 * Declares a suspending load of a token string that may be null.
 */
package com.calriza.chat.socket

interface TokenStorage {
    suspend fun load(): String?
}

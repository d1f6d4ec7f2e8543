/*
 * Declares suspending access to a stored user id that may be null.
 */
package com.calriza.chat.profile.services

interface UserIdStorage {
    suspend fun load(): String?
    suspend fun clear()
}

/*
 * Declares suspending load, save and clear of one AccountDto; load may return null.
 */
package com.calriza.chat.profile.services

import java.net.MalformedURLException

interface AccountStorage {
    /**
     * This declares that load may throw MalformedURLException, so Java callers must handle it.
     */
    @Throws(MalformedURLException::class)
    suspend fun load(): AccountDto?
    suspend fun save(account: AccountDto)
    suspend fun clear()
}

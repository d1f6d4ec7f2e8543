/*
 * A single suspend method that persists the mapped account; it can be supplied as a lambda.
 */
package com.calriza.chat.login.services

fun interface AccountStorage {
    suspend fun save(account: AccountDto)
}

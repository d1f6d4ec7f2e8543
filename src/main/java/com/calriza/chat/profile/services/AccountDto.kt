/*
 * Holds account data with an optional avatar URL that may be null.
 */
package com.calriza.chat.profile.services

import java.net.URL

data class AccountDto(
    val id: String,
    val firstName: String,
    val lastName: String,
    val avatar: URL?
)

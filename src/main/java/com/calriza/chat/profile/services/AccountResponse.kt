/*
 * Holds account data using snake_case field names, unlike the camelCase names in AccountDto.
 */
package com.calriza.chat.profile.services

import java.net.URL

data class AccountResponse(
    val id: String,
    val first_name: String,
    val last_name: String,
    val avatar: URL?
)

/*
 * The stored account model, a camelCase copy of AccountResponse with a nullable avatar.
 */
package com.calriza.chat.login.services

import java.net.URL

data class AccountDto(
    val id: String,
    val firstName: String,
    val lastName: String,
    val avatar: URL?
)

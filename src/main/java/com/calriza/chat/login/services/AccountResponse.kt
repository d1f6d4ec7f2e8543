/*
 * The account payload returned by account(id); its fields keep the snake_case names.
 */
package com.calriza.chat.login.services

import java.net.URL

data class AccountResponse(
    val id: String,
    val first_name: String,
    val last_name: String,
    val avatar: URL?
)

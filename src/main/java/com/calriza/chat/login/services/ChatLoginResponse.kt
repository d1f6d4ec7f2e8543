/*
 * Value carrying the access_token and sendbird_user_id strings of a chat login.
 */
package com.calriza.chat.login.services

data class ChatLoginResponse(
    val access_token: String,
    val sendbird_user_id: String,
)

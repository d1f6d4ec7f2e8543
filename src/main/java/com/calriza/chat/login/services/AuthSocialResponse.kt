/*
 * Immutable value holding a user id plus access and refresh strings.
 */
package com.calriza.chat.login.services

data class AuthSocialResponse(
    val userId: String,
    val access: String,
    val refresh: String
)

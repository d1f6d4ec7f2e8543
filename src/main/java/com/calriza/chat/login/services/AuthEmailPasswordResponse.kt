/*
 * The email/password login result: a user id plus access and refresh token strings.
 */
package com.calriza.chat.login.services

data class AuthEmailPasswordResponse(
    val userId: String,
    val access: String,
    val refresh: String
)

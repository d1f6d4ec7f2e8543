/*
 * Plain value holding an account's id, idToken and email strings.
 */
package com.calriza.chat.login.services

data class GoogleSignInAccountDto(
    val id: String,
    val idToken: String,
    val email: String
)

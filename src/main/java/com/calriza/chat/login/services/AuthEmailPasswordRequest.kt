package com.calriza.chat.login.services

/**
 * Passed to authEmailPassword: the email and password the user typed.
 */
data class AuthEmailPasswordRequest(
    val email: String,
    val password: String
)

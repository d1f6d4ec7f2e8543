package com.calriza.chat.designkit.components

/**
 * Placeholder texts of the two fields of EmailPasswordInputForm.
 */
data class EmailPasswordInputPlaceholders(
    val email: String,
    val password: String
)

/*
 * Holds a user's id, first and last name, and an optional avatar URL.
 */
package com.calriza.chat.profile.profile

import java.net.URL

data class Account(
    val id: String,
    val firstName: String,
    val lastName: String,
    val avatar: URL?
)

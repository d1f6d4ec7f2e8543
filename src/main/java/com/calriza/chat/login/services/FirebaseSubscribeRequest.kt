/*
 * Value pairing a device token with a UI language, both strings.
 */
package com.calriza.chat.login.services

data class FirebaseSubscribeRequest(
    val device_token: String,
    val ui_language: String
)

/*
 * Holds a user id with its access and refresh tokens, as saved by the sign-in interactors.
 */
package com.calriza.chat.login

data class AccessToken(val userId: String, val access: String, val refresh: String)

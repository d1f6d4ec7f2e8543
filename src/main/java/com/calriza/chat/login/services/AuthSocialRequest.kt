/*
 * The social login payload; network is an Int code such as GOOGLE_NETWORK.
 */
package com.calriza.chat.login.services

data class AuthSocialRequest(
    val network: Int,
    val network_app_id: String,
    val network_account_id: String,
    val access_token: String,
    val email: String
)

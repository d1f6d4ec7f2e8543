/*
 * Builds the outgoing socket messages for logging in and out; auth pairs a token with every notice
 * type the client wants to receive.
 */
package com.calriza.chat.socket

data class AuthMessage(
    val event: String,
    val data: AuthMessage.AuthData? = null
) {
    data class AuthData(
        val token: String,
        val features: Features
    )

    data class Features(
        val notices: List<Int>
    )

    companion object {

        fun auth(token: String) = AuthMessage(
            event = "auth",
            data = AuthData(
                token = token,
                features = Features(notices = SocketApi.NoticeTypeEnum.all)
            )
        )

        /**
         * Logout carries no payload, so data stays null.
         */
        val logout = AuthMessage(event = "logout")
    }
}

/*
 * Turns a frame's UTF-8 text into a FetchNotificationsResponse with the shared gson instance, so
 * each notice in it goes through NoticeDtoDeserializer.
 */
package com.calriza.chat.socket

/**
 * Decodes a [SocketApi.FetchNotificationsResponse] from the raw frame bytes.
 */
internal object FetchNotificationsDecoder :
    (ByteArray) -> SocketApi.FetchNotificationsResponse {
    override fun invoke(
        frame: ByteArray
    ): SocketApi.FetchNotificationsResponse =
        gson.fromJson(
            frame.decodeToString(),
            SocketApi.FetchNotificationsResponse::class.java
        )
}

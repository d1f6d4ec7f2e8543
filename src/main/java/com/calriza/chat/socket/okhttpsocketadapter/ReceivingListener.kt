/*
 * Turns every incoming frame into raw bytes for one receive callback.
 */
package com.calriza.chat.socket.okhttpsocketadapter

import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * Hands each text or binary frame to [onReceive] as bytes.
 */
internal class ReceivingListener(private val onReceive: (ByteArray) -> Unit) : WebSocketListener() {

    /**
     * Text frames are encoded to UTF-8, so the callback cannot tell them from binary frames.
     */
    override fun onMessage(webSocket: WebSocket, text: String) = onReceive(text.toByteArray())

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) = onReceive(bytes.toByteArray())
}

/*
 * Fans one OkHttp WebSocketListener out to several, so a single socket can drive many listeners.
 * Each callback goes to every listener in list order with the same arguments; if one listener
 * throws, the ones after it miss that callback.
 */
package com.calriza.chat.socket.okhttpsocketadapter

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * Keeps a reference to the list, not a copy, so later changes to a mutable list reach the
 * composite; an empty list gives a listener that does nothing.
 */
internal fun List<WebSocketListener>.toWebSocketListener(): WebSocketListener =
    CompositeListener(this)

/**
 * Forwards every callback to each listener, in list order.
 */
internal class CompositeListener(private val listeners: List<WebSocketListener>) : WebSocketListener() {

    override fun onOpen(webSocket: WebSocket, response: Response) =
        listeners.forEach { it.onOpen(webSocket, response) }

    override fun onMessage(webSocket: WebSocket, text: String) =
        listeners.forEach { it.onMessage(webSocket, text) }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) =
        listeners.forEach { it.onMessage(webSocket, bytes) }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) =
        listeners.forEach { it.onClosing(webSocket, code, reason) }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) =
        listeners.forEach { it.onClosed(webSocket, code, reason) }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) =
        listeners.forEach { it.onFailure(webSocket, t, response) }
}

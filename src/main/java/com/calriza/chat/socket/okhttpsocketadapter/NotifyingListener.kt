/*
 * Adapts OkHttp's socket callbacks to two plain callbacks, reporting a failure the same way as a
 * normal close.
 */
package com.calriza.chat.socket.okhttpsocketadapter

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Calls [onOpen] when a socket opens and [onClosed] when it closes or fails, so that sends queue
 * until the next open is authorized again.
 */
internal class NotifyingListener(
    private val onOpen: () -> Unit,
    private val onClosed: () -> Unit
) : WebSocketListener() {

    override fun onOpen(webSocket: WebSocket, response: Response) = onOpen()

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = onClosed()

    /**
     * OkHttp reports a broken socket through onFailure instead of onClosed, so both lead to the
     * same callback.
     */
    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = onClosed()
}

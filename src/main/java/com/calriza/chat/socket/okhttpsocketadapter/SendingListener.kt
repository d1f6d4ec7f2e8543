/*
 * Buffers outgoing data until OkHttp reports an open socket, then flushes it. Every method
 * synchronizes on this listener, so a send cannot interleave with the flush or with a close.
 */
package com.calriza.chat.socket.okhttpsocketadapter

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Sends over the open socket. Data sent while no socket is open (before the first open, or after a
 * close until the next one opens) is queued and sent in order on open.
 */
internal class SendingListener : WebSocketListener() {

    private var socket: WebSocket? = null
    private val queue = mutableListOf<ByteArray>()

    @Synchronized
    fun send(data: ByteArray) {
        val socket = socket
        // Data goes out as a text frame, decoded from the bytes as UTF-8.
        if (socket == null) queue.add(data) else socket.send(data.decodeToString())
    }

    @Synchronized
    override fun onOpen(webSocket: WebSocket, response: Response) {
        socket = webSocket
        queue.forEach { webSocket.send(it.decodeToString()) }
        queue.clear()
    }

    @Synchronized
    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        // Identity check: if an older socket reports its close after a newer one opened, the newer
        // socket stays in use.
        if (socket === webSocket) socket = null
    }

    @Synchronized
    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        if (socket === webSocket) socket = null
    }
}

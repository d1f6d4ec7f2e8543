package com.calriza.chat.socket.okhttpsocketadapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class ReconnectingListener(
    private val scope: CoroutineScope,
    private val reconnectInterval: Long,
    private val reconnect: () -> Unit,
    var shouldReconnect: (Throwable?) -> Boolean
) : WebSocketListener() {

    /**
     * Set by onClosing. onClosed reconnects only when it is set, then clears it so one close gives
     * one attempt.
     */
    private var isServerInitiatedClose = false

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        isServerInitiatedClose = true
        // Echo the server's close code back to finish the closing handshake. OkHttp calls onClosing
        // for a close this side started too (app stop); close() is false then, so no reconnect.
        if (!webSocket.close(code, null)) isServerInitiatedClose = false
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        if (isServerInitiatedClose) isServerInitiatedClose = false
        else return
        scheduleReconnect(exception = null)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        scheduleReconnect(exception = t)
    }

    private fun scheduleReconnect(exception: Throwable?) {
        // Gets null after a clean close and the cause after a failure. It is read at call time, so
        // a later { false } stops pending decisions.
        if (shouldReconnect(exception).not()) return
        scope.launch {
            delay(reconnectInterval)
            reconnect()
        }
    }
}

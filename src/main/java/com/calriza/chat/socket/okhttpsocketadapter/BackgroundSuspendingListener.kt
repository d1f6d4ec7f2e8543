package com.calriza.chat.socket.okhttpsocketadapter

import com.calriza.chat.socket.LifecycleEvent
import com.calriza.chat.socket.LifecyclePublisher
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

internal class BackgroundSuspendingListener(
    private val lifecyclePublisher: LifecyclePublisher,
    private val connectNewSocket: () -> Unit,
    scope: CoroutineScope
) : WebSocketListener() {

    @Volatile private var isSuspended = false
    @Volatile private var socket: WebSocket? = null

    init {
        val started = CompletableDeferred<Unit>()
        scope.launch {
            lifecyclePublisher.lifecycleEvent
                .onStart { started.complete(Unit) }
                .onEach {
                    when (it) {
                        LifecycleEvent.ON_START -> onStart()
                        LifecycleEvent.ON_STOP -> onStop()
                        else -> {}
                    }
                }
                .collect()
        }
        // Wait until the lifecycle collection is running before returning
        runBlocking { started.await() }
    }

    internal fun onStart() {
        // Reconnects only after onStop; an ON_START with no prior stop is ignored, so no second
        // socket is opened.
        if (!isSuspended) return

        // Cleared first, so the new socket is not taken for one that opened after a stop.
        isSuspended = false
        connectNewSocket.invoke()
    }

    internal fun onStop() {
        // 1001 is the WebSocket "going away" close code; socket stays null until the next onOpen.
        socket?.close(1001, null)
        socket = null
        isSuspended = true
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        // Kept so that onStop can close the live socket; one that opens after the stop is closed
        // at once, since the next start opens a new one.
        if (isSuspended) webSocket.close(1001, null) else socket = webSocket
    }
}

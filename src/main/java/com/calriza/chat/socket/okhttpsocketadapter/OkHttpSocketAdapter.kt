/*
 * Opens an OkHttp WebSocket to a fixed URL and hands the socket's events to a list of listeners,
 * combined by toWebSocketListener. Each connect stores the receive callback, the new
 * ReconnectingListener and the socket, replacing the previous ones. Outgoing data goes through the
 * shared sender. A logout auth message is not sent: it instead drops the current socket and
 * connects again with the stored callback.
 */
package com.calriza.chat.socket.okhttpsocketadapter

import com.calriza.chat.socket.AuthMessage
import com.calriza.chat.socket.LifecyclePublisher
import com.calriza.chat.socket.SocketAdapter
import com.google.gson.Gson
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket

internal val gson = Gson()

class OkHttpSocketAdapter(
    private val url: URL,
    private val lifecyclePublisher: LifecyclePublisher,
    private val socketDidConnect: MutableSharedFlow<Unit>,
    private val socketDidDisconnect: MutableSharedFlow<Unit>,
    private val reconnectInterval: Long,
    private val requestBuilder: () -> Request.Builder,
    private val shouldReconnect: (Throwable?) -> Boolean,
    pingInterval: Long
) : SocketAdapter {

    // The ping interval is taken in seconds.
    private val httpClient = OkHttpClient.Builder()
        .pingInterval(pingInterval, TimeUnit.SECONDS)
        .build()
    private val sender = SendingListener()
    private var reconnector: ReconnectingListener? = null
    private var socket: WebSocket? = null
    private var onReceive: (ByteArray) -> Unit = {}

    // One for the adapter, not one per connect: each collects the lifecycle for good, so a listener
    // per socket would open one more socket on every start after a reconnect.
    private val suspender by lazy {
        // connectNewSocket reads the onReceive field when it runs, so it always uses the callback
        // from the latest connect.
        BackgroundSuspendingListener(
            lifecyclePublisher = lifecyclePublisher,
            connectNewSocket = { connect(onReceive) },
            scope = CoroutineScope(Dispatchers.Default)
        )
    }

    override fun connect(onReceive: (ByteArray) -> Unit) {
        val request = requestBuilder().url(url).build()
        val scope = CoroutineScope(Dispatchers.Default)
        // The interval is given in seconds and the listener waits in milliseconds, so 5 becomes
        // 5000 ms.
        val reconnectListener = ReconnectingListener(
            scope = scope,
            reconnectInterval = reconnectInterval * 1000,
            reconnect = { connect(onReceive) },
            shouldReconnect = shouldReconnect
        )
        // Stored so that reconnect() and the suspender can connect again with the same callback.
        this.onReceive = onReceive
        reconnector = reconnectListener
        val listeners = listOf(
            sender,
            suspender,
            ReceivingListener(onReceive),
            reconnectListener,
            NotifyingListener(
                onOpen = { runBlocking { socketDidConnect.emit(Unit) } },
                onClosed = { runBlocking { socketDidDisconnect.emit(Unit) } }
            )
        )
        // This only overwrites the reference; the previous socket is not cancelled here.
        socket = httpClient.newWebSocket(request, listeners.toWebSocketListener())
    }

    override fun send(data: ByteArray) {
        if (data.isAuthLogout()) {
            reconnect()
        } else {
            sender.send(data)
        }
    }

    private fun reconnect() {
        // Cancelling makes OkHttp report a failure to the old listener. Turning its check off
        // first stops it from scheduling a second connect alongside the one below.
        reconnector?.shouldReconnect = { false }
        reconnector = null
        socket?.cancel()
        socket = null
        connect(onReceive)
    }

    private fun ByteArray.isAuthLogout(): Boolean {
        return try {
            // Malformed JSON or any other message counts as not logout, so the data is sent
            // normally.
            gson.fromJson(decodeToString(), AuthMessage::class.java) == AuthMessage.logout
        } catch (e: Exception) {
            false
        }
    }
}

/*
 * Joins one SocketAuthorizer, SocketGateway and OkHttpSocketAdapter over flows and a token that
 * tests control. The connect and disconnect flows are shared by the adapter and the authorizer, so
 * the adapter's events reach the authorizer. Tests call authorizer, emit on the flows and reassign
 * token. close() turns off reconnecting before emitting ON_STOP.
 */
package com.calriza.chat.socket

import com.calriza.chat.socket.okhttpsocketadapter.OkHttpSocketAdapter
import java.net.URL
import kotlinx.coroutines.flow.MutableSharedFlow
import okhttp3.Request

/**
 * The socket chain as di/SocketAuthorizerSingle joins it (SocketAuthorizer over SocketGateway over
 * OkHttpSocketAdapter), with flows of its own and a one-second reconnect, for tests.
 */
class TestSocketSession(url: String, @Volatile var token: String?) {
    val socketDidConnect = MutableSharedFlow<Unit>()
    val socketDidDisconnect = MutableSharedFlow<Unit>()
    val tokenUpdated = MutableSharedFlow<Unit>()
    val authFailed = MutableSharedFlow<Unit>()
    /**
     * The buffer of 8 lets the non-suspending tryEmit in close succeed even while a collector is
     * still handling earlier events.
     */
    val lifecycle = MutableSharedFlow<LifecycleEvent>(extraBufferCapacity = 8)

    /** Cleared at the end of a test, so its sockets stop reconnecting. */
    @Volatile var reconnects = true

    val authorizer = SocketAuthorizer(
        authFailed = authFailed,
        socketDidConnect = socketDidConnect,
        socketDidDisconnect = socketDidDisconnect,
        tokenUpdated = tokenUpdated,
        tokenStorage = object : TokenStorage {
            // The token is read on every load, so reassigning token affects the next
            // authorization.
            override suspend fun load() = token
        },
        socket = SocketGateway(
            adapter = OkHttpSocketAdapter(
                url = URL(url),
                lifecyclePublisher = object : LifecyclePublisher {
                    override val lifecycleEvent = lifecycle
                },
                socketDidConnect = socketDidConnect,
                socketDidDisconnect = socketDidDisconnect,
                reconnectInterval = 1,
                requestBuilder = { Request.Builder() },
                shouldReconnect = { reconnects },
                pingInterval = 5,
            ),
        ),
        timeoutInterval = 10,
    )

    fun close() {
        // Reconnecting is turned off before ON_STOP so the stopped socket is not opened again.
        reconnects = false
        lifecycle.tryEmit(LifecycleEvent.ON_STOP)
    }
}

package com.calriza.chat.di

import com.calriza.chat.socket.LifecyclePublisher
import com.calriza.chat.socket.SocketAuthorizer
import com.calriza.chat.socket.SocketGateway
import com.calriza.chat.socket.okhttpsocketadapter.OkHttpSocketAdapter
import java.net.URL

/**
 * Single, so the whole app shares one socket connection and one authorizer.
 */
internal val SocketAuthorizerSingle = single {
    val freezer = get<LifecyclePublisher>()

    // The adapter and the authorizer share the connect and disconnect flows, so the authorizer
    // sees the adapter's events.
    SocketAuthorizer(
        authFailed = SharedFlows.authFailed,
        connectFlow = SharedFlows.socketDidConnectFlow,
        disconnectFlow = SharedFlows.socketDidDisconnectFlow,
        tokenUpdatedFlow = SharedFlows.tokenUpdatedFlow,
        tokenStorage = get(),
        socket = SocketGateway(
            socketAdapter = OkHttpSocketAdapter(
                socketURL = URL("https://b.service.example/ws"),
                lifecyclePublisher = freezer,
                connectFlow = SharedFlows.socketDidConnectFlow,
                disconnectFlow = SharedFlows.socketDidDisconnectFlow,
                pingInterval = 5,
                requestBuilder = AuthorizedRequestBuilder,
                retryPolicy = AlwaysRetry,
                reconnectInterval = 30,
            ),
        ),
        intervalPing = 60,
    )
}

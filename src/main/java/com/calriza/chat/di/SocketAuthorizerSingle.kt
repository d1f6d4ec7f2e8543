/*
 * Builds the SocketAuthorizer, which drives a SocketGateway over an OkHttp socket adapter and
 * talks to the rest of the app through SharedFlows streams. The connect and disconnect flows go to
 * both the adapter and the authorizer, so both observe the same connection events.
 */
package com.calriza.chat.di

import com.calriza.chat.BuildConfig
import com.calriza.chat.socket.LifecyclePublisher
import com.calriza.chat.socket.SocketAuthorizer
import com.calriza.chat.socket.SocketGateway
import com.calriza.chat.socket.okhttpsocketadapter.OkHttpSocketAdapter
import java.net.URL

internal val SocketAuthorizerSingle = single {
    // This is resolved once and handed only to the adapter.
    val lifecyclePublisher = get<LifecyclePublisher>()

    // The adapter gets pingInterval 5 and reconnectInterval 30. It retries after any error through
    // AlwaysRetry and opens its request with the guest bearer header from
    // AuthorizedRequestBuilder. The reply timeout comes from BuildConfig.
    SocketAuthorizer(
        authFailed = SharedFlows.authFailed,
        socketDidConnect = SharedFlows.socketDidConnectFlow,
        socketDidDisconnect = SharedFlows.socketDidDisconnectFlow,
        tokenUpdated = SharedFlows.tokenUpdatedFlow,
        tokenStorage = get(),
        socket = SocketGateway(
            adapter = OkHttpSocketAdapter(
                url = URL(wsUrl("https://b.service.example/ws")),
                lifecyclePublisher = lifecyclePublisher,
                socketDidConnect = SharedFlows.socketDidConnectFlow,
                socketDidDisconnect = SharedFlows.socketDidDisconnectFlow,
                pingInterval = 5,
                requestBuilder = AuthorizedRequestBuilder,
                shouldReconnect = AlwaysRetry,
                reconnectInterval = 30,
            ),
        ),
        timeoutInterval = BuildConfig.WS_RESPONSE_TIMEOUT,
    )
}

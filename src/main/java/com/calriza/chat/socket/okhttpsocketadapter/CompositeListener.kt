package com.calriza.chat.socket.okhttpsocketadapter

import okhttp3.WebSocketListener

/**
 * Lets several listeners be passed where a single WebSocketListener is expected.
 */
internal fun List<WebSocketListener>.toWebSocketListener(): WebSocketListener =
    CompositeListener(this)

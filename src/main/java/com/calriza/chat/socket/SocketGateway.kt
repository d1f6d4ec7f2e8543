/*
 * Adapts a callback-based SocketAdapter to the Socket interface, connecting it at most once, on
 * the first subscription to messages or the first send. Bytes the adapter delivers are emitted
 * into one shared flow that every subscriber receives.
 */
package com.calriza.chat.socket

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SocketGateway(private val adapter: SocketAdapter) : Socket {

    private var isConnected: Boolean = false
    private val _messages = MutableSharedFlow<ByteArray>()

    // Connects lazily as soon as someone subscribes to incoming messages
    override val messages: Flow<ByteArray> =
        _messages
            .asSharedFlow()
            .onSubscription { connectIfNeeded() }

    override fun send(data: ByteArray) {
        connectIfNeeded()
        adapter.send(data)
    }

    private fun connectIfNeeded() {
        runBlocking {
            mutex.withLock {
                // isConnected is read and set only while holding mutex, so concurrent first
                // callers connect once.
                if (!isConnected) {
                    // The flow has no buffer, so emit waits for subscribers and the adapter's
                    // callback thread blocks meanwhile.
                    adapter.connect { runBlocking { _messages.emit(it) } }
                    isConnected = true
                }
            }
        }
    }
    private val mutex = Mutex()
}

/*
 * Callback-style transport: connect takes a handler for each received byte array, and send writes
 * raw bytes.
 */
package com.calriza.chat.socket

interface SocketAdapter {
    fun connect(onReceive: (ByteArray) -> Unit)

    fun send(data: ByteArray)
}

/*
 * Byte-level socket: incoming frames arrive on messages, outgoing bytes go through send.
 */
package com.calriza.chat.socket

import kotlinx.coroutines.flow.Flow

interface Socket {
    val messages: Flow<ByteArray>

    fun send(data: ByteArray)
}

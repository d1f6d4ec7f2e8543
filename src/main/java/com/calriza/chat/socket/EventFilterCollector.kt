/*
 * Passes a raw frame to the wrapped collector only when the frame's JSON event field equals the
 * raw value of the wanted type. A frame whose parsing throws JsonParseException is dropped instead
 * of ending the flow.
 */
package com.calriza.chat.socket

import com.google.gson.JsonParseException
import kotlinx.coroutines.flow.FlowCollector

class EventFilterCollector(
    private val collector: FlowCollector<ByteArray>,
    private val type: SocketApi.EventWithType.EventType
) : FlowCollector<ByteArray> {

    override suspend fun emit(value: ByteArray) {
        val decodingSuccess = try {
            gson.fromJson(value.decodeToString(), SocketApi.EventWithType::class.java).event == type.rawValue
        } catch (e: JsonParseException) {
            false
        }

        if (decodingSuccess) {
            collector.emit(value)
        }
    }
}

package com.calriza.chat.socket

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Filters frames by event-type discriminator. Only frames whose `event`
 * field matches [type] are forwarded downstream. Non-matching or
 * undecodable frames are silently dropped.
 */
class EventFilterFlow(
    private val upstream: Flow<ByteArray>,
    private val type: SocketApi.EventWithType.EventType
) : Flow<ByteArray> {

    override suspend fun collect(collector: FlowCollector<ByteArray>) {
        // Each collect call wraps the given collector in a new filter and starts a separate
        // upstream collection.
        upstream.collect(EventFilterCollector(collector, type))
    }
}

package com.calriza.chat.socket

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Decodes a frame into the appropriate [SocketApi.NoticeEvent] via the
 * supplied [api]. Undecodable frames are skipped silently.
 */
class NoticeMapFlow(
    private val upstream: Flow<ByteArray>,
    private val api: SocketApi
) : Flow<SocketApi.NoticeEvent> {

    override suspend fun collect(
        collector: FlowCollector<SocketApi.NoticeEvent>
    ) {
        // Each collect starts its own upstream collection; decoded events keep upstream order, and
        // skipped frames leave no gaps.
        upstream.collect(NoticeMapCollector(collector, api))
    }
}

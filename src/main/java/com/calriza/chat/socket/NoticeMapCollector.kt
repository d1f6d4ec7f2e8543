/*
 * Turns each raw frame into a NoticeEvent through the API's decoder. Frames for which the decoder
 * returns null are dropped.
 */
package com.calriza.chat.socket

import kotlinx.coroutines.flow.FlowCollector

class NoticeMapCollector(
    private val collector: FlowCollector<SocketApi.NoticeEvent>,
    private val api: SocketApi
) : FlowCollector<ByteArray> {

    override suspend fun emit(value: ByteArray) {
        val item = api.decodeNoticeEvent(value) ?: return
        collector.emit(item)
    }
}

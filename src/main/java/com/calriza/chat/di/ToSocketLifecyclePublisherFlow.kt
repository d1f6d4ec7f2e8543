/*
 * Turns a Lifecycle.Event flow into a LifecycleEvent flow; each collect collects the source again
 * through ToSocketLifecyclePublisherCollector, so unmapped events surface as collection errors.
 */
package com.calriza.chat.di

import androidx.lifecycle.Lifecycle
import com.calriza.chat.socket.LifecycleEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ToSocketLifecyclePublisherFlow(private val sourceFlow: Flow<Lifecycle.Event>) :
    Flow<LifecycleEvent> {

    override suspend fun collect(collector: FlowCollector<LifecycleEvent>) {
        sourceFlow.collect(ToSocketLifecyclePublisherCollector(collector))
    }
}

/*
 * Maps each Lifecycle.Event from an upstream flow to the socket's LifecycleEvent: ON_START and
 * ON_STOP pass downstream as their counterparts, while any other event throws
 * IllegalArgumentException.
 */
package com.calriza.chat.di

import androidx.lifecycle.Lifecycle
import com.calriza.chat.socket.LifecycleEvent
import kotlinx.coroutines.flow.FlowCollector

class ToSocketLifecyclePublisherCollector<T>(
    private val downstream: FlowCollector<LifecycleEvent>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val lifecycleEvent = when (value as Lifecycle.Event) {
            Lifecycle.Event.ON_START -> LifecycleEvent.ON_START
            Lifecycle.Event.ON_STOP -> LifecycleEvent.ON_STOP
            else -> throw IllegalArgumentException("Unknown lifecycle event")
        }

        downstream.emit(lifecycleEvent)
    }
}

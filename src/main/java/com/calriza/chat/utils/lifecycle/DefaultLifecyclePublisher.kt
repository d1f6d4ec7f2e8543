/*
 * Turns an observed lifecycle's start and stop callbacks into events on a shared flow.
 */
package com.calriza.chat.utils.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Observes the activity it is added to: its start is published as Resumed and its stop as Paused.
 */
class DefaultLifecyclePublisher : LifecyclePublisher, DefaultLifecycleObserver {
    /**
     * There is no replay, so collectors see only events emitted after they subscribe. The 16-slot
     * buffer lets tryEmit succeed while collectors lag, and an event beyond that is dropped.
     */
    private val events = MutableSharedFlow<LifecycleEvent>(extraBufferCapacity = 16)

    override val lifecycleEvent = events.asSharedFlow()

    override fun onStart(owner: LifecycleOwner) {
        events.tryEmit(LifecycleEvent.Resumed)
    }

    override fun onStop(owner: LifecycleOwner) {
        events.tryEmit(LifecycleEvent.Paused)
    }
}

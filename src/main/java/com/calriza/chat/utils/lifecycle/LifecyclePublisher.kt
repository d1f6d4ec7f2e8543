/*
 * Contract for publishing start and stop events, with the two events modelled as a sealed type.
 */
package com.calriza.chat.utils.lifecycle

import kotlinx.coroutines.flow.Flow

/**
 * Tells its collectors when the app's screen starts and stops.
 */
interface LifecyclePublisher {
    val lifecycleEvent: Flow<LifecycleEvent>
}

sealed class LifecycleEvent {
    object Resumed : LifecycleEvent()
    object Paused : LifecycleEvent()
}

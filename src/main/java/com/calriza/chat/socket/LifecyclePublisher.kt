/*
 * Exposes start and stop events as a flow for callers to collect.
 */
package com.calriza.chat.socket

import kotlinx.coroutines.flow.Flow

interface LifecyclePublisher {
    val lifecycleEvent: Flow<LifecycleEvent>
}

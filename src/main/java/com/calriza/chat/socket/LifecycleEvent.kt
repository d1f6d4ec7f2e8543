/*
 * Start and stop signals that LifecyclePublisher streams through its flow.
 */
package com.calriza.chat.socket

enum class LifecycleEvent {
    ON_START,
    ON_STOP
}

/*
 * Counts clicks by adding one to a shared Compose int state each time it is invoked.
 */
package com.calriza.chat.designkit.components

import androidx.compose.runtime.MutableIntState

private class NotificationPreviewClickAction(
    private val clickedCount: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        clickedCount.intValue += 1
    }
}

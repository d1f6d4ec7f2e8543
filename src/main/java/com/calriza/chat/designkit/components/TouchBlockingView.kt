/*
 * Wraps content in a box and, while blocking, lays a transparent disabled button over it so taps
 * never reach the content underneath.
 */
package com.calriza.chat.designkit.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun TouchBlockingView(
    isBlocking: Boolean = true,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    Box(modifier = modifier) {
        // Content is emitted first so the overlay, added later to the same box, is drawn above it.
        content()
        // With isBlocking false, only the content is shown and touches reach it normally.
        if (isBlocking) {
            // A transparent, disabled button on top of the content swallows all touches.
            Button(
                onClick = { },
                enabled = false,
                modifier = Modifier.fillMaxSize(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    contentColor = Color.Transparent,
                    disabledContainerColor = Color.Transparent
                )
            ) { }
        }
    }
}

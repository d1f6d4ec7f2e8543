/*
 * Shows a full-screen overlay with a centred circular spinner while isLoading is true. The public
 * composable wraps a Box that fills its parent in AnimatedVisibility, so the overlay animates in
 * and out as the flag changes. The private helpers supply the faint background tint and the
 * spinner colour.
 */
package com.calriza.chat.designkit.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview

import com.calriza.chat.designkit.R
import com.calriza.chat.designkit.helpers.PreviewBox

@Composable
fun FullscreenProgressIndicator(isLoading: Boolean) {
    AnimatedVisibility(visible = isLoading) {
        Box(modifier = progressBackground(Modifier.fillMaxSize())) {
            // Modifier.align is only available here because this call sits inside the Box content
            // scope.
            ProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
    }
}

@Composable
private fun progressBackground(modifier: Modifier): Modifier =
    modifier.background(colorResource(R.color.background).copy(alpha = 0.1f))

@Composable
private fun ProgressIndicator(modifier: Modifier = Modifier) {
    CircularProgressIndicator(
        modifier = modifier,
        color = colorResource(R.color.secondary_foreground),
    )
}

@Preview
@Composable
private fun FullscreenProgressIndicatorPreview() =
    PreviewBox {
        FullscreenProgressIndicator(isLoading = true)
        // With the flag false from the start, this second indicator draws nothing.
        FullscreenProgressIndicator(isLoading = false)
    }

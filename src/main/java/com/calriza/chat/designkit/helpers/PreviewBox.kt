/*
 * Provides a gray 320dp-wide panel that stacks the given composables in a left-aligned column with
 * 10dp gaps, and a full-width text row showing a key with its value.
 */
package com.calriza.chat.designkit.helpers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Padding is applied after width, so the column gets 300dp of the 320dp box.
 */
@Composable
fun PreviewBox(
    content: @Composable ColumnScope.() -> Unit,
) = Box(
    modifier =
        Modifier
            .background(Color.Gray)
            .width(320.dp)
            .padding(10.dp),
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
        content = content,
    )
}

/**
 * The value goes through a string template, which uses its toString, so a null value shows as
 * "null".
 */
@Composable
fun <T> PreviewValue(
    key: String,
    value: T,
) = Text(
    text = "$key: $value",
    modifier =
        Modifier
            .background(Color.Gray.copy(alpha = 0.1f))
            .padding(5.dp)
            .fillMaxWidth(),
    color = Color.Black,
)

/*
 * Holds observable state for a text field, covering its text, masking and focus, and forwards
 * edits to a callback.
 */
package com.calriza.chat.designkit.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

internal class ViewModel(
    text: String,
    val placeholder: String,
    val inputType: InputType,
    val onValueChange: (String) -> Unit
) {
    /**
     * This is Compose state, so composables that read it recompose when it changes.
     */
    var text by mutableStateOf(text)

    /**
     * Starts from the input type, and toggleVisibility flips it afterwards.
     */
    var isSecure by mutableStateOf(inputType.isSecure())

    val interactionSource = MutableInteractionSource()
    val isFocused: Boolean
        @Composable get() = interactionSource.collectIsFocusedAsState().value

    fun toggleVisibility() {
        isSecure = !isSecure
    }

    fun didChange(text: String) {
        // The text is stored before onValueChange runs, so the field shows the edit regardless of
        // what the caller does.
        this.text = text
        onValueChange(text)
    }
}

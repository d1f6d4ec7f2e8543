/*
 * Enumerates the primary and secondary styles of a text button.
 */
package com.calriza.chat.designkit.components

enum class TextButtonStyle {
    PRIMARY,
    SECONDARY
}

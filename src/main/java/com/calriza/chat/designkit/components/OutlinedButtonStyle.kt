/*
 * Enumerates the two color variants an outlined button can use.
 */
package com.calriza.chat.designkit.components

enum class OutlinedButtonStyle {
    GREY,
    BLUE
}

/*
 * Lists the two styles, primary and secondary, for a filled button.
 */
package com.calriza.chat.designkit.components

enum class FilledButtonStyle {
    PRIMARY,
    SECONDARY
}

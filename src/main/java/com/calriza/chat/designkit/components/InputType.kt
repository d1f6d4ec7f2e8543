/*
 * Names the two input kinds: email and password.
 */
package com.calriza.chat.designkit.components

enum class InputType {
    EMAIL,
    PASSWORD,
}

/*
 * Holds two optional image variants; either may be null, so callers must check.
 */
package com.calriza.chat.data_models

data class Cover(
    val lgX2: Picture?,
    val smX2: Picture?,
)

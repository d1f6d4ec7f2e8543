/*
 * Wraps a nullable URL; as a plain class, instances compare by identity.
 */
package com.calriza.chat.data_models

class Picture(
    val url: String?
)

/*
 * Describes a user for Gson, mapping snake_case JSON keys onto the Kotlin property names.
 */
package com.calriza.chat.data_models

import com.google.gson.annotations.SerializedName

data class User(
    val id: String,
    val slug: String,
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String,
    @SerializedName("userpic") val avatar: Cover? = null
)

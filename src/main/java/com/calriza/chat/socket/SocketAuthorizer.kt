package com.calriza.chat.socket

import com.google.gson.Gson

/**
 * A plain Gson that has none of the date or notice adapters registered for the socket frames.
 */
private val gson = Gson()

package com.calriza.chat.socket.okhttpsocketadapter

import com.google.gson.Gson

/**
 * One shared Gson instance parses outgoing payloads for logout detection.
 */
internal val gson = Gson()

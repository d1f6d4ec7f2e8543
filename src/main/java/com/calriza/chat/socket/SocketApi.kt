package com.calriza.chat.socket

import com.google.gson.GsonBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withTimeout

private val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.US)

internal val gson =
    GsonBuilder()
        .registerTypeAdapter(
            Date::class.java,
            DateDeserializer(dateFormatter)
        )
        .registerTypeAdapterFactory(NullableTypAdapterFactory())
        .registerTypeAdapter(
            SocketApi.NoticeDto::class.java,
            SocketApi.NoticeDtoDeserializer()
        )
        .disableHtmlEscaping()
        .create()

/**
 * Sends a request frame and returns the first decoded response.
 *
 * Starts waiting for a NOTICES event before sending the frame, and fails
 * if no response arrives within [SocketApi.timeoutInterval] seconds.
 */
internal suspend fun <T> CoroutineScope.sendRequest(
    api: SocketApi,
    request: Any,
    decode: (ByteArray) -> T
): T {
    val frame = gson.toJson(request).toByteArray()

    // The waiter is launched before the frame is sent so that a reply arriving quickly can still
    // be caught.
    val waiter = async {
        api.events(SocketApi.EventWithType.EventType.NOTICES)
            .map(decode)
            .first()
    }

    api.socket.send(frame)

    // timeoutInterval is in seconds and withTimeout takes milliseconds, so 5 becomes 5000.
    return withTimeout(api.timeoutInterval * 1000) { waiter.await() }
}

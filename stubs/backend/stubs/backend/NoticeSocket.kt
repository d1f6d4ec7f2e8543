// Stand-in for the app's backend, used by tests and the start command: one WebSocket connection.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * Serves `auth`, `notices` (pages counted from 1, newest first) and `logout` to one client, and
 * pushes the notices added for its user while it is authorized.
 */
internal class NoticeSocket(private val backend: BackendServer) : WebSocketListener() {
    @Volatile var userId: String? = null
        private set

    /** The notice types the client subscribed to in its auth message; null takes every type. */
    @Volatile private var types: Set<Int>? = null
    @Volatile private var socket: WebSocket? = null

    override fun onOpen(webSocket: WebSocket, response: Response) {
        socket = webSocket
        backend.connected(this)
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) = onMessage(webSocket, bytes.utf8())

    override fun onMessage(webSocket: WebSocket, text: String) {
        val message = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull()
            ?: return send(webSocket, "error", JsonObject().apply { addProperty("message", "not a JSON object") })
        val data = message.get("data")?.takeIf { it.isJsonObject }?.asJsonObject
        when (message.string("event")) {
            "auth" -> auth(webSocket, data)
            "notices" -> page(webSocket, data)
            "logout" -> userId = null
            else -> send(webSocket, "error", JsonObject().apply { addProperty("message", "unknown event") })
        }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        webSocket.close(1000, null)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = backend.disconnected(this)

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = backend.disconnected(this)

    fun push(notice: JsonObject) {
        val socket = socket ?: return
        if (types?.contains(notice.get("type").asInt) == false) return
        send(socket, "notice", JsonObject().apply { add("notice", notice) })
    }

    private fun auth(webSocket: WebSocket, data: JsonObject?) {
        val user = data?.string("token")?.let(backend::userOfToken)
        userId = user
        types = data?.get("features")?.takeIf { it.isJsonObject }?.asJsonObject?.get("notices")
            ?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt }?.toSet()
        send(webSocket, if (user == null) "auth-failed" else "auth-complete", null)
    }

    private fun page(webSocket: WebSocket, data: JsonObject?) {
        val user = userId ?: return send(webSocket, "error", JsonObject().apply { addProperty("message", "not authorized") })
        val page = data?.get("page")?.asInt ?: 0
        val pageSize = data?.get("pageSize")?.asInt ?: 0
        if (page < 1 || pageSize < 1) {
            return send(webSocket, "error", JsonObject().apply { addProperty("message", "page and pageSize start at 1") })
        }
        val results = JsonArray()
        backend.notices(user, types).drop((page - 1) * pageSize).take(pageSize)
            .forEach { notice -> results.add(JsonObject().apply { add("notice", notice) }) }
        send(webSocket, "notices", JsonObject().apply { add("results", results) })
    }

    private fun send(webSocket: WebSocket, event: String, data: JsonObject?) {
        val message = JsonObject()
        message.addProperty("event", event)
        if (data != null) message.add("data", data)
        webSocket.send(message.toString())
    }
}

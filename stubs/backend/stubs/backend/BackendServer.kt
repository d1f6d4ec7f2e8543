// Stand-in for the app's backend (REST and WebSocket), used by tests and the start command.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * Holds the accounts and notices that the run adds, and serves the app's REST calls and its
 * notices WebSocket (`/ws`) on 127.0.0.1. Access tokens are JWTs whose `subject` claim is the user
 * object; a token stops working when it expires, or when [expireAccessTokens] is called for its
 * user.
 */
class BackendServer(
    /** Lifetime of the access tokens issued from now on. */
    @Volatile var accessTokenLifetimeSeconds: Long = 3600,
) : Closeable {

    data class TokenPair(val access: String, val refresh: String)

    private class Account(
        val id: String,
        val email: String,
        val password: String?,
        val firstName: String,
        val lastName: String,
        val avatarUrl: String?,
        var googleId: String?,
    ) {
        val notices = mutableListOf<JsonObject>()
        val deviceTokens = linkedMapOf<String, String>()
        var chatToken: String? = null
    }

    private val server = MockWebServer()
    private val jwt = Jwt()
    private val accounts = mutableListOf<Account>()
    private val refreshTokens = mutableMapOf<String, String>()
    private val firstValidToken = mutableMapOf<String, Long>()
    private val sockets = mutableListOf<NoticeSocket>()
    private var tokenCount = 0L
    private var guestCount = 0
    private var nextNoticeId = 1

    fun start(port: Int = 0): BackendServer = apply {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = try {
                route(request)
            } catch (e: RuntimeException) {
                error(400, "Bad request: ${e.message}")
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
    }

    val port: Int get() = server.port
    val baseUrl: String get() = "http://127.0.0.1:${server.port}/"
    /** An http URL, as the app opens its WebSocket (OkHttp upgrades it). */
    val wsUrl: String get() = "http://127.0.0.1:${server.port}/ws"

    override fun close() = server.shutdown()

    /** Adds an account and returns its id. A null password leaves only Google sign-in. */
    fun addAccount(
        email: String,
        password: String?,
        firstName: String,
        lastName: String,
        avatarUrl: String? = null,
        googleId: String? = null,
    ): String = synchronized(this) {
        require(accounts.none { it.email.equals(email, ignoreCase = true) }) { "An account for $email exists" }
        Account((accounts.size + 1).toString(), email, password, firstName, lastName, avatarUrl, googleId)
            .also { accounts += it }
            .id
    }

    /**
     * Stores a notice for the user (in the shape the app reads: `type`, `params`, ...), giving it
     * an `id` and a `created_at` of now when it has none, and pushes it to the user's authorized
     * sockets. Returns the stored notice.
     */
    fun addNotice(userId: String, notice: JsonObject): JsonObject {
        val stored = notice.deepCopy()
        val receivers = synchronized(this) {
            val account = requireNotNull(account(userId)) { "No account $userId" }
            require(stored.get("type")?.asInt != null) { "A notice needs a type" }
            if (!stored.has("id")) stored.addProperty("id", nextNoticeId)
            nextNoticeId = maxOf(nextNoticeId, stored.get("id").asInt + 1)
            if (!stored.has("created_at")) stored.addProperty("created_at", dateFormat().format(Date()))
            createdAt(stored)
            account.notices += stored
            sockets.filter { it.userId == userId }
        }
        receivers.forEach { it.push(stored) }
        return stored
    }

    fun addNotice(userId: String, noticeJson: String): JsonObject =
        addNotice(userId, JsonParser.parseString(noticeJson).asJsonObject)

    /** Makes every access token issued so far for the user fail with 401 (or auth-failed). */
    fun expireAccessTokens(userId: String) = synchronized(this) { firstValidToken[userId] = tokenCount + 1 }

    /** A fresh token pair for the user, as a sign-in would give (for a run that starts signed in). */
    fun issueTokens(userId: String): TokenPair = synchronized(this) { tokenPair(requireNotNull(account(userId))) }

    fun userId(email: String): String? =
        synchronized(this) { accounts.firstOrNull { it.email.equals(email, ignoreCase = true) }?.id }

    /** The user's subscribed push tokens, each with its ui_language. */
    fun deviceTokens(userId: String): Map<String, String> = synchronized(this) { account(userId)?.deviceTokens?.toMap().orEmpty() }

    /** The chat access token of the user's latest chat login. */
    fun chatToken(userId: String): String? = synchronized(this) { account(userId)?.chatToken }

    /** How many open sockets are authorized as the user. */
    fun authorizedSockets(userId: String): Int = synchronized(this) { sockets.count { it.userId == userId } }

    /** Adds the accounts, each with its notices, of a file shaped like `{"accounts": [...]}`. */
    fun load(file: File) {
        JsonParser.parseString(file.readText()).asJsonObject.getAsJsonArray("accounts").forEach {
            val account = it.asJsonObject
            val id = addAccount(
                account.string("email")!!,
                account.string("password"),
                account.string("first_name")!!,
                account.string("last_name")!!,
                account.string("avatar_url"),
                account.string("google_id"),
            )
            account.getAsJsonArray("notices")?.forEach { notice -> addNotice(id, notice.asJsonObject) }
        }
    }

    internal fun userOfToken(token: String): String? {
        val claims = jwt.verify(token, System.currentTimeMillis() / 1000) ?: return null
        if (!claims.has("subject")) return null
        return synchronized(this) {
            val id = claims.string("sub")
            id?.takeIf { account(it) != null && claims.get("jti").asLong >= (firstValidToken[it] ?: 0) }
        }
    }

    /** The user's notices of the given types (null: all), newest first. */
    internal fun notices(userId: String, types: Set<Int>?): List<JsonObject> = synchronized(this) {
        account(userId)?.notices.orEmpty()
            .filter { types == null || it.get("type").asInt in types }
            .sortedWith(compareByDescending<JsonObject> { createdAt(it) }.thenByDescending { it.get("id").asInt })
    }

    internal fun connected(socket: NoticeSocket) = synchronized(this) { sockets += socket }

    internal fun disconnected(socket: NoticeSocket) = synchronized(this) { sockets -= socket }

    private fun route(request: RecordedRequest): MockResponse {
        val path = request.requestUrl?.encodedPath.orEmpty()
        val method = request.method
        return when {
            path == "/ws" -> MockResponse().withWebSocketUpgrade(NoticeSocket(this))
            path == "/web/auth/user-token" && method == "POST" -> userToken(body(request))
            path == "/web/auth/social-user" && method == "PUT" -> socialUser(body(request))
            path == "/web/auth/guest-token" && method == "GET" -> ok(JsonObject().apply { addProperty("access", guestToken()) })
            path == "/refresh" && method == "POST" -> refresh(body(request))
            path.startsWith(ACCOUNT_PATH) && method == "GET" -> withUser(request) { accountInfo(path.removePrefix(ACCOUNT_PATH)) }
            path == "/web/account/firebase/subscribe" && method == "POST" -> withUser(request) { subscribe(it, body(request)) }
            path == "/web/account/firebase/unsubscribe" && method == "POST" -> withUser(request) { unsubscribe(it, body(request)) }
            path == "/web/chat/chat/login" && method == "GET" -> withUser(request) { chatLogin(it) }
            else -> error(404, "no such call")
        }
    }

    private fun userToken(body: JsonObject): MockResponse {
        val email = body.string("email")
        val password = body.string("password")
        val account = synchronized(this) {
            accounts.firstOrNull { it.email.equals(email, ignoreCase = true) && it.password != null && it.password == password }
        } ?: return error(400, "Wrong email or password")
        return ok(tokenPair(account))
    }

    /** Signs in the account of the Google id, linking an unlinked account of that email or making one. */
    private fun socialUser(body: JsonObject): MockResponse {
        val googleId = body.string("network_account_id")
        val email = body.string("email")
        val idToken = Jwt.decodePayload(body.string("access_token").orEmpty())
        if (body.get("network")?.asInt != GOOGLE_NETWORK || googleId.isNullOrEmpty() || email.isNullOrEmpty() ||
            idToken == null || idToken.string("sub") != googleId
        ) {
            return error(400, "Invalid social sign-in")
        }
        val account = synchronized(this) {
            accounts.firstOrNull { it.googleId == googleId }
                ?: accounts.firstOrNull { it.googleId == null && it.email.equals(email, ignoreCase = true) }
                    ?.also { it.googleId = googleId }
                ?: account(
                    addAccount(
                        email, null,
                        idToken.string("given_name").orEmpty(), idToken.string("family_name").orEmpty(),
                        idToken.string("picture"), googleId,
                    ),
                )!!
        }
        return ok(tokenPair(account))
    }

    private fun refresh(body: JsonObject): MockResponse {
        val token = body.string("refresh") ?: return error(400, "No refresh token")
        val pair = synchronized(this) { refreshTokens.remove(token)?.let(::account)?.let(::tokenPair) }
            ?: return error(410, "Unknown refresh token")
        return ok(pair)
    }

    private fun accountInfo(id: String): MockResponse {
        val account = synchronized(this) { account(id) } ?: return error(404, "No such account")
        val userpic = account.avatarUrl?.let { url ->
            val image = JsonObject().apply {
                addProperty("url", url)
                addProperty("size", "lgX2")
            }
            JsonObject().apply {
                add("lgX2", image)
                add("images", JsonArray().apply { add(image) })
            }
        }
        return ok(JsonObject().apply {
            addProperty("id", account.id)
            addProperty("first_name", account.firstName)
            addProperty("last_name", account.lastName)
            add("userpic", userpic)
        })
    }

    private fun subscribe(account: Account, body: JsonObject): MockResponse {
        val token = body.string("device_token")
        val language = body.string("ui_language")
        if (token.isNullOrEmpty() || language == null) return error(400, "device_token and ui_language are required")
        synchronized(this) { account.deviceTokens[token] = language }
        return ok(JsonObject())
    }

    private fun unsubscribe(account: Account, body: JsonObject): MockResponse {
        val token = body.string("device_token") ?: return error(400, "device_token is required")
        synchronized(this) { account.deviceTokens.remove(token) }
        return ok(JsonObject())
    }

    private fun chatLogin(account: Account): MockResponse {
        val token = jwt.randomToken()
        synchronized(this) { account.chatToken = token }
        return ok(JsonObject().apply {
            addProperty("access_token", token)
            addProperty("sendbird_user_id", account.id)
        })
    }

    /** Runs [block] for the account of the request's access token (with or without "Bearer "), else 401. */
    private fun withUser(request: RecordedRequest, block: (Account) -> MockResponse): MockResponse {
        val token = request.getHeader("Authorization")?.removePrefix("Bearer ")?.trim().orEmpty()
        val account = userOfToken(token)?.let { synchronized(this) { account(it) } }
        return account?.let(block) ?: error(401, "Invalid or expired access token")
    }

    private fun tokenPair(account: Account): TokenPair = synchronized(this) {
        val refresh = jwt.randomToken()
        refreshTokens[refresh] = account.id
        TokenPair(accessToken(JsonObject().apply {
            addProperty("sub", account.id)
            add("subject", userJson(account))
        }), refresh)
    }

    private fun guestToken(): String = synchronized(this) {
        accessToken(JsonObject().apply { addProperty("sub", "guest-${++guestCount}") })
    }

    private fun accessToken(claims: JsonObject): String {
        val now = System.currentTimeMillis() / 1000
        claims.addProperty("jti", ++tokenCount)
        claims.addProperty("iat", now)
        claims.addProperty("exp", now + accessTokenLifetimeSeconds)
        return jwt.sign(claims)
    }

    /** The user object of the app's data_models/User. */
    private fun userJson(account: Account) = JsonObject().apply {
        addProperty("id", account.id)
        addProperty("slug", "${account.firstName}-${account.lastName}-${account.id}".lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-'))
        addProperty("first_name", account.firstName)
        addProperty("last_name", account.lastName)
        account.avatarUrl?.let { url -> add("userpic", JsonObject().apply { add("lgX2", JsonObject().apply { addProperty("url", url) }) }) }
    }

    private fun account(id: String): Account? = accounts.firstOrNull { it.id == id }

    private fun body(request: RecordedRequest): JsonObject = JsonParser.parseString(request.body.readUtf8()).asJsonObject

    private fun ok(body: JsonElement): MockResponse =
        MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())

    private fun ok(pair: TokenPair): MockResponse = ok(JsonObject().apply {
        addProperty("access", pair.access)
        addProperty("refresh", pair.refresh)
    })

    private fun error(code: Int, message: String): MockResponse =
        ok(JsonObject().apply { addProperty("detail", message) }).setResponseCode(code)

    private fun createdAt(notice: JsonObject): Date = dateFormat().parse(notice.string("created_at"))

    private companion object {
        const val ACCOUNT_PATH = "/web/account/account/"
        const val GOOGLE_NETWORK = 1

        /** The notice date format of the app's socket DTOs. */
        fun dateFormat() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    }
}

internal fun JsonObject.string(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

/** Starts the server: `<data.json> [port] [access token lifetime in seconds]`, then runs until killed. */
fun main(args: Array<String>) {
    require(args.isNotEmpty()) { "usage: <data.json> [port] [access token lifetime in seconds]" }
    val server = BackendServer(args.getOrNull(2)?.toLong() ?: 3600).start(args.getOrNull(1)?.toInt() ?: 0)
    server.load(File(args[0]))
    println("Backend base URL: ${server.baseUrl}")
    println("Backend WebSocket URL: ${server.wsUrl}")
    Thread.currentThread().join()
}

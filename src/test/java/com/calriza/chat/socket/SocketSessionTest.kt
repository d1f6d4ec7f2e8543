/*
 * Runs the socket chain built by TestSocketSession over real WebSockets. BackendServer handles
 * auth, notices and token expiry, and a MockWebServer upgraded to AuthServer handles the close and
 * lifecycle cases. Each test gets its own backend, account and session, and tearDown closes the
 * session before the backend. Tests start coroutines with UNDISPATCHED so that a collector
 * subscribes, or a request is queued, before the next step runs. Results are read from the
 * backend's authorized socket count or from the events AuthServer recorded.
 */
package com.calriza.chat.socket

import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.Timeout
import stubs.backend.BackendServer

/** Job 11: the socket session over a real WebSocket. */
class SocketSessionTest {
    private val backend = BackendServer().start()
    private val user = backend.addAccount("ann@example.org", "secret", "Ann", "Lee")
    /**
     * The session gets an access token issued for the account added just above.
     */
    private val session = TestSocketSession(backend.baseUrl + "ws", backend.issueTokens(user).access)

    // A stuck dispatcher fails the test instead of hanging the run.
    @get:Rule
    val timeout: Timeout = Timeout.seconds(30)

    @After
    fun tearDown() {
        // The session is closed first so its sockets stop reconnecting before the backend goes
        // away.
        session.close()
        backend.close()
    }

    @Test
    fun `authorizes with the stored token and flushes the sends queued before auth-complete`() = runBlocking {
        // The notice is stored before the request, so page 1 holds exactly this one result and
        // single() passes.
        backend.addNotice(user, """{"type": 7, "params": {"user_url": "https://example.org/u/2", "user_fullname": "Bo Li"}}""")
        val api = SocketApi(session.authorizer, requestTimeoutSeconds = 10)
        // Sent before the session starts, so the page request waits in the authorizer's queue.
        val page = async(start = CoroutineStart.UNDISPATCHED) { api.fetchNotifications(page = 1, pageSize = 10) }

        session.authorizer.startSession()

        // The cast fails if the notice was parsed as any other kind.
        val notice = page.await().data.results.single().notice as SocketApi.SubscriberDto
        assertEquals("Bo Li", notice.params.user_fullname)
        assertEquals(1, backend.authorizedSockets(user))
    }

    @Test
    fun `auth-failed in a running session emits authFailed and lets a later sign-in start it again`() = runBlocking {
        session.authorizer.startSession()
        // UNDISPATCHED subscribes to authFailed before the token expires; a SharedFlow without
        // replay drops events that arrive with no collector.
        val failed = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(10_000) { session.authFailed.first() } }
        backend.expireAccessTokens(user)
        // The test waits until something collects tokenUpdated, because emit with no subscribers
        // is simply lost.
        session.tokenUpdated.subscriptionCount.first { it > 0 }
        // The emit makes the authorizer authorize again with the expired token, and that brings
        // auth-failed.
        session.tokenUpdated.emit(Unit)
        failed.await()
        assertEquals(0, backend.authorizedSockets(user))

        // The new token is picked up through TokenStorage.load on the next authorization.
        session.token = backend.issueTokens(user).access
        session.authorizer.startSession()
        // The count is checked right after startSession returns, showing the restart authorized
        // again.
        assertEquals(1, backend.authorizedSockets(user))
    }

    @Test
    fun `reconnects after a server close, and after stop and start keeps one socket`() = runBlocking {
        val server = AuthServer()
        val mockServer = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = MockResponse().withWebSocketUpgrade(server)
            }
            // Port 0 on loopback lets the system pick a free port. The dispatcher upgrades every
            // request to a WebSocket served by AuthServer.
            start(InetAddress.getByName("127.0.0.1"), 0)
        }
        val overMock = TestSocketSession(mockServer.url("/ws").toString(), "token-1")
        try {
            overMock.authorizer.startSession()
            assertEquals("auth", server.nextEvent())

            val disconnected = async(start = CoroutineStart.UNDISPATCHED) { overMock.socketDidDisconnect.first() }
            // single() also asserts that exactly one socket was open before the server closes it.
            server.open.single().close(1000, null)
            withTimeout(5_000) { disconnected.await() }
            delay(200)
            // Sent while disconnected: held until the new socket is authorized.
            overMock.authorizer.send("""{"event":"ping"}""".toByteArray())
            // The reconnect first authorizes and only then delivers the ping held during the
            // disconnect, so the order of events matters.
            assertEquals("auth", server.nextEvent())
            assertEquals("ping", server.nextEvent())

            overMock.lifecycle.emit(LifecycleEvent.ON_STOP)
            // Waiting 2.5 s, more than the 1 s reconnect interval, shows no socket is reopened
            // while the app is stopped.
            delay(2_500)
            assertTrue(server.open.isEmpty())
            overMock.lifecycle.emit(LifecycleEvent.ON_START)
            assertEquals("auth", server.nextEvent())
            // After 1.5 s there is still one open socket, so stopping and starting left no extra
            // connection.
            delay(1_500)
            assertEquals(1, server.open.size)
        } finally {
            overMock.close()
            mockServer.shutdown()
        }
    }

    /** Answers every auth with auth-complete, and keeps its open sockets and the events it got. */
    private class AuthServer : WebSocketListener() {
        val open = CopyOnWriteArrayList<WebSocket>()
        private val events = LinkedBlockingQueue<String>()

        /**
         * This returns null after 5 s without an event, so an assertion fails instead of waiting
         * forever.
         */
        fun nextEvent(): String? = events.poll(5, TimeUnit.SECONDS)

        override fun onOpen(webSocket: WebSocket, response: okhttp3.Response) {
            open += webSocket
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            // This extracts the value of the event field from the JSON text.
            val event = Regex("\"event\":\"([^\"]+)\"").find(text)!!.groupValues[1]
            events += event
            if (event == "auth") webSocket.send("""{"event":"auth-complete"}""")
        }

        /**
         * Answering the close completes the handshake, so onClosed runs and removes the socket
         * from open.
         */
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            // Sockets leave open on close or failure, so open lists only live sockets.
            open -= webSocket
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: okhttp3.Response?) {
            open -= webSocket
        }
    }
}

/*
 * Wraps a Socket so that outgoing frames wait in a queue until the server confirms authorization.
 * startSession sends an auth request built from the stored token and waits for the first
 * auth-complete or auth-failed frame. On success it flushes the queue and starts a background
 * scope. That scope resends auth on reconnect and on token updates while authorized, suspends
 * sending on disconnect, and reacts to later auth events. stopSession sends a logout and cancels
 * the scope.
 */
package com.calriza.chat.socket

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull

class SocketAuthorizer(
    private val authFailed: MutableSharedFlow<Unit>,
    private val socketDidConnect: Flow<Unit>,
    private val socketDidDisconnect: Flow<Unit>,
    private val tokenUpdated: Flow<Unit>,
    private val tokenStorage: TokenStorage,
    private val socket: Socket,
    private val timeoutInterval: Long
): Socket {
    private val gson = Gson()

    private var session: CoroutineScope? = null
    /**
     * Guards against a second startSession. It is cleared by stopSession and by both auth-failed
     * paths.
     */
    private var hasStarted = false
    /**
     * Frames sent while suspended, kept in call order until sendEnqueuedMessages writes them.
     */
    private var messagesQueue: MutableList<ByteArray> = mutableListOf()
    /**
     * Starts as true, so anything sent before the first auth-complete is queued.
     */
    private val isSuspended = AtomicBoolean(true)

    override val messages: Flow<ByteArray>
        get() = socket.messages

    suspend fun startSession() = coroutineScope {
        if (hasStarted) {
            return@coroutineScope
        }
        hasStarted = true

        // timeoutInterval is in seconds. Started undispatched, so the wait subscribes before the
        // auth request goes out and a quick reply is not missed.
        val authEventDeferred = async(start = CoroutineStart.UNDISPATCHED) {
            withTimeout(timeoutInterval * 1000) {
                socket
                    .messages
                    .mapNotNull { event(it) }
                    .first()
            }
        }

        sendAuthRequest()

        // mapNotNull skips frames that yield no known Event, notice frames included. If no auth
        // event arrives in time, the timeout is rethrown here.
        when(authEventDeferred.await()) {
            EventWrapper.Event.AUTH_COMPLETE -> {
                // Sending is unblocked before the queue is flushed, and the collectors start after
                // that.
                isSuspended.set(false)
                sendEnqueuedMessages()
                subscribeToNotifications()
            }
            EventWrapper.Event.AUTH_FAILED -> {
                // Clearing the flag lets startSession run again after the exception. Nothing is
                // subscribed on this path.
                hasStarted = false
                throw AuthFailedException()
            }
            else -> {
                //we do nothing in here
            }
        }
    }

    fun stopSession() {
        // Acts only after a successful start, because session is set in subscribeToNotifications.
        // The logout bypasses the queue.
        if (session == null) return
        socket.send(makeAuthLogoutMessageData())
        session?.cancel()
        session = null
        hasStarted = false
    }

    override fun send(data: ByteArray) {
        if (isSuspended.get()) {
            messagesQueue.add(data)
            return
        }
        socket.send(data)
    }

    private suspend fun sendAuthRequest() {
        // Without a stored token, or if building the message throws, nothing is sent.
        val data = makeAuthMessageData() ?: return
        socket.send(data)
    }

    private suspend fun makeAuthMessageData(): ByteArray? {
        return try {
            val token = tokenStorage.load() ?: return null
            val message = AuthMessage.auth(token)
            gson.toJson(message).toByteArray()
        } catch (e: Exception) {
            null
        }
    }

    private fun makeAuthLogoutMessageData(): ByteArray {
        return gson.toJson(AuthMessage.logout).toByteArray()
    }

    private fun subscribeToNotifications() {
        // A scope of its own rather than a child of startSession's coroutineScope, so startSession
        // can return while these collectors run until session is cancelled.
        val scope = CoroutineScope(Dispatchers.Default)

        scope.launch {
            socket
                .messages
                .mapNotNull { event(it) }
                .collect {
                    onEventReceived(it)
                }
        }

        scope.launch {
            socketDidConnect.collect {
                sendAuthRequest()
            }
        }

        scope.launch {
            socketDidDisconnect.collect {
                isSuspended.set(true)
            }
        }

        scope.launch {
            tokenUpdated
                .filter{ isSuspended.get().not() }
                .collect {
                    sendAuthRequest()
                }
        }

        session = scope
    }

    private suspend fun onEventReceived(event: EventWrapper.Event) {
        when(event) {
            EventWrapper.Event.AUTH_COMPLETE -> {
                isSuspended.set(false)
                sendEnqueuedMessages()
            }
            EventWrapper.Event.AUTH_FAILED -> {
                isSuspended.set(true)
                // The session ends, so a later sign-in can start it again.
                hasStarted = false
                // Emitted before the scope is cancelled, because this code runs inside one of that
                // scope's collectors.
                authFailed.emit(Unit)
                session?.cancel()
                session = null
            }
            else -> {
                //we do nothing in here
            }
        }
    }

    private fun sendEnqueuedMessages() {
        messagesQueue.forEach {
            socket.send(it)
        }
        messagesQueue.clear()
    }

    private fun event(data: ByteArray): EventWrapper.Event? {
        return try {
            val eventWrapper: EventWrapper? = gson.fromJson(
                data.decodeToString(), EventWrapper::class.java
            )
            // Gson's enum adapter reads unknown event strings as null, and non-object frames throw
            // and are caught, so only the two auth events come out of here.
            eventWrapper?.event
        } catch (e: Exception) {
            null
        }
    }


    data class EventWrapper(val event: Event?) {
        enum class Event {
            @SerializedName("auth-failed") AUTH_FAILED,
            @SerializedName("auth-complete") AUTH_COMPLETE
        }
    }

    private class AuthFailedException: RuntimeException("Auth failed")
}

// Stand-in for the Sendbird Chat SDK (not served): in-memory state, only the members this app calls.
package com.sendbird.android

import com.sendbird.android.channel.GroupChannel
import com.sendbird.android.exception.SendbirdException
import com.sendbird.android.handler.CompletionHandler
import com.sendbird.android.handler.ConnectHandler
import com.sendbird.android.handler.DisconnectHandler
import com.sendbird.android.handler.InitResultHandler
import com.sendbird.android.handler.PushTokenWithStatusHandler
import com.sendbird.android.params.InitParams
import com.sendbird.android.push.PushTokenRegistrationStatus
import com.sendbird.android.user.User

/** Every handler is called exactly once, synchronously, on the caller's thread. */
object SendbirdChat {
    var appId: String? = null
        private set

    @Volatile
    var currentUser: User? = null
        private set

    private val pushTokens = HashMap<String, MutableSet<String>>()
    private val channels = HashMap<String, MutableList<GroupChannel>>()

    fun init(params: InitParams, handler: InitResultHandler) {
        if (params.appId.isEmpty()) {
            handler.onInitFailed(SendbirdException("The app id is empty"))
            return
        }
        appId = params.appId
        handler.onInitSucceed()
    }

    fun connect(userId: String, accessToken: String?, handler: ConnectHandler) {
        val error = when {
            appId == null -> SendbirdException("SendbirdChat is not initialized")
            // The stub always demands a token, while real Sendbird connects with a null access
            // token when the application does not require one.
            accessToken.isNullOrEmpty() -> SendbirdException("The access token is empty")
            else -> null
        }
        if (error != null) {
            handler.onConnected(null, error)
            return
        }
        val user = User(userId)
        currentUser = user
        handler.onConnected(user, null)
    }

    fun disconnect(handler: DisconnectHandler) {
        currentUser = null
        handler.onDisconnected()
    }

    /** With no user connected the token is not registered and the status is PENDING. */
    fun registerPushToken(token: String, handler: PushTokenWithStatusHandler) {
        val user = currentUser
        if (user == null) {
            // Real Sendbird keeps a pending token and registers it once the user connects; this
            // stub drops it.
            handler.onRegistered(PushTokenRegistrationStatus.PENDING, null)
            return
        }
        synchronized(pushTokens) { pushTokens.getOrPut(user.userId) { LinkedHashSet() }.add(token) }
        handler.onRegistered(PushTokenRegistrationStatus.SUCCESS, null)
    }

    fun unregisterPushToken(token: String, handler: CompletionHandler) {
        val user = currentUser
        if (user == null) {
            handler.onResult(SendbirdException("No user is connected"))
            return
        }
        synchronized(pushTokens) { pushTokens[user.userId]?.remove(token) }
        handler.onResult(null)
    }

    // The stand-in's own API for runs (not part of the Sendbird SDK).

    /** Push tokens registered for [userId]. */
    fun pushTokens(userId: String): Set<String> =
        synchronized(pushTokens) { pushTokens[userId].orEmpty().toSet() }

    /** Gives [userId] a channel, shown by ChannelListFragment while that user is connected. */
    fun addChannel(userId: String, channel: GroupChannel) {
        synchronized(channels) { channels.getOrPut(userId) { ArrayList() }.add(channel) }
    }

    fun channels(userId: String): List<GroupChannel> =
        synchronized(channels) { channels[userId].orEmpty().toList() }

    /** Forgets the app id, the connected user, push tokens and channels. */
    fun reset() {
        appId = null
        currentUser = null
        synchronized(pushTokens) { pushTokens.clear() }
        synchronized(channels) { channels.clear() }
    }
}

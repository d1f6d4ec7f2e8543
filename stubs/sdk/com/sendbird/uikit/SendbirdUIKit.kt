// Stand-in for the Sendbird UIKit (not served): keeps the adapter and initializes the chat stand-in with its app id.
package com.sendbird.uikit

import android.content.Context
import com.sendbird.android.SendbirdChat
import com.sendbird.android.params.InitParams
import com.sendbird.uikit.adapter.SendbirdUIKitAdapter

object SendbirdUIKit {
    /** The adapter last given to init (stand-in's own, for runs to read). */
    @Volatile
    var adapter: SendbirdUIKitAdapter? = null
        private set

    fun init(adapter: SendbirdUIKitAdapter, context: Context) {
        this.adapter = adapter
        SendbirdChat.init(InitParams(adapter.getAppId(), context, true), adapter.getInitResultHandler())
    }
}

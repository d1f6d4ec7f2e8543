// Stand-in for the Sendbird Chat SDK's init parameters (not served).
package com.sendbird.android.params

import android.content.Context

class InitParams(val appId: String, val context: Context, val useCaching: Boolean)

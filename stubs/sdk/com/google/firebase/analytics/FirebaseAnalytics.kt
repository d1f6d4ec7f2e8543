// Stand-in for Firebase Analytics (the real SDK needs Google's servers): keeps the default event parameters in memory.
package com.google.firebase.analytics

import android.os.Bundle

class FirebaseAnalytics private constructor() {
    /** The parameters last given to setDefaultEventParameters (stand-in's own, for runs to read). */
    var defaultEventParameters: Bundle? = null
        private set

    fun setDefaultEventParameters(parameters: Bundle?) {
        // Only stored here; the real SDK adds these parameters to every event it logs afterwards.
        defaultEventParameters = parameters?.let { Bundle(it) }
    }

    internal companion object {
        val instance = FirebaseAnalytics()
    }
}

// Stand-in for Firebase Crashlytics (the real SDK needs Google's servers): keeps custom keys and recorded exceptions in memory.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    private val keys = LinkedHashMap<String, String>()
    private val exceptions = ArrayList<Throwable>()

    /** Stand-in's own, for runs to read. */
    val customKeys: Map<String, String>
        @Synchronized get() = LinkedHashMap(keys)

    /** Stand-in's own, for runs to read. */
    val recordedExceptions: List<Throwable>
        @Synchronized get() = ArrayList(exceptions)

    @Synchronized
    fun setCustomKey(key: String, value: String) {
        keys[key] = value
    }

    @Synchronized
    fun recordException(throwable: Throwable) {
        // Kept in memory only; real Crashlytics reports the exception to its servers as a
        // non-fatal.
        exceptions.add(throwable)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}

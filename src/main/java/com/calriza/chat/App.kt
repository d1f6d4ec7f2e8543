/*
 * Sets up process-wide services when the application starts: a URL handler for the app's own
 * scheme, the Sendbird SDK, Firebase Analytics and Crashlytics keys, the Koin container, and a
 * Logger adapter. It then registers lifecycle callbacks that count started activities in a
 * companion field, so isForeground can be asked from anywhere in the process. Configuration
 * changes are kept out of that count by a flag that the stop callback sets and the next start
 * callback clears.
 */
package com.calriza.chat

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.calriza.chat.di.appModule
import com.calriza.chat.di.legacyAppModule
import com.calriza.chat.utils.SendbirdUtils
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class App : Application() {
    /**
     * Example: one visible activity gives a count of 1. Rotating it stops with
     * isChangingConfigurations true, so neither that stop nor the following start changes the
     * count, which stays 1. Pressing Home then stops it for real, and the count drops to 0.
     */
    private val activityLifecycleCallbacks =
        object : AppActivityLifecycleCallbacks() {
            override fun onActivityStarted(activity: Activity) {
                if (!isActivityChangingConfigurations) {
                    startedActivitiesCount++
                }
                isActivityChangingConfigurations = false
            }

            override fun onActivityStopped(activity: Activity) {
                // The flag set here also suppresses the increment in the following
                // onActivityStarted, so the recreated activity doesn't count twice; that start
                // clears it.
                isActivityChangingConfigurations =
                    activity.isChangingConfigurations
                if (!isActivityChangingConfigurations) {
                    startedActivitiesCount--
                }
            }
        }
    private var isActivityChangingConfigurations = false
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    companion object {
        /**
         * Kept in the companion so isForeground needs no App reference; only the lifecycle
         * callbacks above change it.
         */
        private var startedActivitiesCount = 0

        fun isForeground() = startedActivitiesCount > 0
    }

    override fun onCreate() {
        super.onCreate()
        // The app's own URL scheme gets a handler that refuses to open connections
        java.net.URL.setURLStreamHandlerFactory {
            // Any other protocol gets null, which makes URL fall back to its built-in handlers.
            // The factory can be set only once per JVM, so a second call throws.
            when ("com.calriza.chat") {
                it -> object : URLStreamHandler() {
                    override fun openConnection(u: URL): URLConnection {
                        throw UnsupportedOperationException("Not supported")
                    }
                }
                else -> null
            }
        }
        SendbirdUtils.initSendbirdSDK(this)
        configureFirebaseAnalytics()
        configureCrashlytics()

        startKoin {
            androidLogger(Level.DEBUG)
            androidContext(this@App)
            modules(appModule)
            modules(legacyAppModule)
        }

        Logger.addLogAdapter(
            object : AndroidLogAdapter(
                PrettyFormatStrategy
                    .newBuilder()
                    .tag("OnClass")
                    .build(),
            ) {
                // Returning false for every priority and tag makes this adapter drop all messages,
                // so Logger calls print nothing.
                override fun isLoggable(
                    priority: Int,
                    tag: String?,
                ): Boolean = false
            },
        )

        registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    // Firebase Analytics configuration
    private fun configureFirebaseAnalytics() {
        val parameters = Bundle()
        parameters.putString("BUILD_TYPE", "release")
        firebaseAnalytics = Firebase.analytics
        firebaseAnalytics.setDefaultEventParameters(parameters)
    }

    // Crashlytics configuration
    private fun configureCrashlytics() {
        FirebaseCrashlytics
            .getInstance()
            .setCustomKey("BUILD_TYPE", "release")
    }
}

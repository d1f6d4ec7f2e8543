/*
 * Hosts the app's navigation graph and moves the user between the social sign-in and home screens.
 * On creation it asks for notification permission if it is missing, sets up both notification
 * channels, and collects the view model's forced-logout events, answering each by leaving the
 * current screen and opening sign-in. On each start, if both stored tokens exist and sign-in is
 * showing, it moves to home and starts the socket session. A navigation logger is attached only
 * between start and stop.
 */
package com.calriza.chat.presentation.activities

import android.Manifest
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavHost
import androidx.navigation.fragment.NavHostFragment
import com.calriza.chat.R
import com.calriza.chat.databinding.ActivityMainBinding
import com.calriza.chat.socket.SocketAuthorizer
import com.calriza.chat.utils.NotificationsUtils
import com.calriza.chat.utils.PermissionUtils
import com.calriza.chat.utils.PreferencesUtils
import com.orhanobut.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : AppCompatActivity(), NavHost {

    private val lifecyclePublisher : LifecycleObserver by inject()
    private val authorizer : SocketAuthorizer by inject()
    private val viewModel : MainActivityViewModel by viewModel()

    private lateinit var binding: ActivityMainBinding
    override lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkNotificationPermission()
        lifecycle.addObserver(lifecyclePublisher)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)

        // The cast expects activity_main to hold a NavHostFragment with this id. setContentView
        // must run first, or the fragment is not there yet.
        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController

        NotificationsUtils.createChatNotificationChannel(this)
        NotificationsUtils.createNotificationsNotificationChannel(this)

        // lifecycleScope ends this collection when the activity is destroyed, so a new activity
        // instance starts collecting again.
        lifecycleScope.launch {
            viewModel.didForceLogout.collect {
                // A failed navigation is logged inside the lambda, so the collector keeps running
                // for later logout events.
                try {
                    navController.popBackStack()
                    navController.navigate(R.id.signInSocialFragment)
                } catch (e : Exception) {
                    Logger.e(e, "Force logout exception")
                }
            }
        }
    }

    private fun checkNotificationPermission() {
        if (!PermissionUtils.isNotificationPermissionGranted(this)) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                NOTIFICATION_REQUEST_CODE
            )
        }
    }

    // Added on start and removed on stop, so one logs each navigation however often the app
    // comes back.
    private val navigationLogger = NavController.OnDestinationChangedListener { _, destination, bundle ->
        Logger.v("Navigation: --> " + destination.label + " " + bundle)
    }

    override fun onStart() {
        super.onStart()
        navController.addOnDestinationChangedListener(navigationLogger)
        // Both tokens must be present; if either is missing, the user stays on the current screen.
        if (PreferencesUtils.accessToken != null && PreferencesUtils.refreshToken != null) {
            // Only the sign-in screen triggers the jump, so returning to any other screen neither
            // navigates again nor restarts the session. A null current destination does nothing.
            navController.currentDestination?.let { destination ->
                when (destination.id) {
                    R.id.signInSocialFragment -> {
                        navController.navigate(R.id.action_signInSocialFragment_to_homeFragment)
                        // This scope is not tied to the activity lifecycle, so startSession keeps
                        // running after the activity stops.
                        CoroutineScope(Dispatchers.Main).launch {
                            authorizer.startSession()
                        }
                    }
                    else -> { /* Do nothing. */ }
                }
            }
        }
    }

    /**
     * The listener is removed before super, mirroring how onStart adds it after super.
     */
    override fun onStop() {
        navController.removeOnDestinationChangedListener(navigationLogger)
        super.onStop()
    }
}

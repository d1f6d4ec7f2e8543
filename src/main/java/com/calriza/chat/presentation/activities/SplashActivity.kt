/*
 * Launch screen: it draws a retry dialog bound to the view model's exception and waits for
 * isTimeToNavigate to become true. It then starts MainActivity with this activity's extras and
 * finishes itself.
 */
package com.calriza.chat.presentation.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import com.calriza.chat.designkit.components.RetryableExceptionDialog
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The launcher. Loads what the app needs before it starts, offers a retry when that fails, then
 * opens MainActivity with the extras it was started with, such as the chat thread of a tapped
 * notification.
 */
class SplashActivity : AppCompatActivity() {
    private val viewModel: SplashViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            RetryableExceptionDialog(viewModel.exception) { viewModel.retryLoad() }
        }
        // The observer is registered before viewModel.onCreate() begins its work, so a true value
        // set during that work still reaches it.
        viewModel.isTimeToNavigate.observe(this) { isTimeToNavigate ->
            if (isTimeToNavigate) {
                // finish() takes the splash off the back stack, so Back from MainActivity does not
                // return here.
                startActivity(Intent(this, MainActivity::class.java).putExtras(intent))
                finish()
            }
        }
        viewModel.onCreate()
    }
}

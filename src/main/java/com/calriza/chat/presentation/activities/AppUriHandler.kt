/*
 * Wraps the composition's current URI handler so that URIs starting with the app prefix are only
 * printed, while all others are forwarded unchanged. The companion installs this wrapper for one
 * composable subtree.
 */
package com.calriza.chat.presentation.activities

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler

class AppUriHandler private constructor(
    private val uriHandler: UriHandler
) : UriHandler {
    override fun openUri(uri: String) {
        // App-specific URIs are only logged; all others go to the platform handler
        if (uri.startsWith("com.calriza.chat")) {
            println("Handle custom uri $uri")
        } else {
            uriHandler.openUri(uri)
        }
    }

    companion object {
        @Composable
        fun startProvidingForComposable(
            composable: @Composable () -> Unit
        ) {
            // This is read before providing, so the wrapper delegates to the outer handler and not
            // to itself.
            val handler = LocalUriHandler.current
            CompositionLocalProvider(
                LocalUriHandler provides AppUriHandler(handler)
            ) { composable() }
        }
    }
}

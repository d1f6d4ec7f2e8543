// Stand-in for the Sendbird Chat SDK's error type (not served).
package com.sendbird.android.exception

/**
 * Carries only a message; the SDK's exception also has an error code.
 */
class SendbirdException(message: String) : Exception(message)

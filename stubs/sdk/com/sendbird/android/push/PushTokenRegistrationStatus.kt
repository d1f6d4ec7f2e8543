// Stand-in for the Sendbird Chat SDK's push token registration status (not served).
package com.sendbird.android.push

/**
 * This stub has no ERROR value, unlike the SDK's enum.
 */
enum class PushTokenRegistrationStatus { SUCCESS, PENDING }

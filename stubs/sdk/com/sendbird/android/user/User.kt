// Stand-in for the Sendbird Chat SDK's user (not served): the connected user.
package com.sendbird.android.user

/**
 * Holds only userId; the SDK's User also has nickname, profile URL and more.
 */
class User(val userId: String)

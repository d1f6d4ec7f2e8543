// Stand-in for the Sendbird Chat SDK's group channel (not served): a run creates it and hands it to SendbirdChat.addChannel.
package com.sendbird.android.channel

/**
 * Holds only url and name, unlike the SDK's GroupChannel, which has many more fields.
 */
class GroupChannel(val url: String, val name: String)

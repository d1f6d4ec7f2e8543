package com.calriza.chat.utils

/**
 * File-private, so only code in this file can refer to it.
 */
private const val TAG = "SendbirdUtils"

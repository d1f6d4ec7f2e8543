@file:JvmName("FCMServiceKt")

package com.calriza.chat.services

/**
 * A private top-level constant is visible only within this file, not from FCMService.kt.
 */
private const val TAG = "FCMService"

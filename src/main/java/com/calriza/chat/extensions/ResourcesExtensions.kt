/*
 * Resolves string resource ids through an application Context lazily injected from Koin.
 */
package com.calriza.chat.extensions

import android.content.Context
import org.koin.java.KoinJavaComponent

private val applicationContext: Context by KoinJavaComponent.inject(Context::class.java)

fun Int.getString(): String = applicationContext.resources.getString(this)

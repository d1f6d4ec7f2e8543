/*
 * Reconnect policy that accepts every failure, including a null throwable.
 */
package com.calriza.chat.di

internal val AlwaysRetry: (Throwable?) -> Boolean = { true }

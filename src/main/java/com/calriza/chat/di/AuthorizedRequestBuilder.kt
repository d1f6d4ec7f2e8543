/*
 * Starts an OkHttp request builder that carries the guest access token as a bearer header.
 */
package com.calriza.chat.di

import com.calriza.chat.utils.PreferencesUtils
import okhttp3.Request

/**
 * The token is read on every call, so a missing one gives only the Bearer prefix.
 */
internal val AuthorizedRequestBuilder: () -> Request.Builder = {
    Request.Builder().header("Authorization", "Bearer ${PreferencesUtils.guestAccessToken.orEmpty()}")
}

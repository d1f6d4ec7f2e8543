/*
 * Reads the subject and email claims from a Google ID token by Base64-decoding the JWT's middle
 * segment and parsing that JSON with Gson.
 */
package com.calriza.chat.infra

import android.util.Base64
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.gson.Gson

internal data class GoogleJWTPayload(
    val sub: String,
    val email: String,
) {
    companion object {
        fun fromCredential(
            credential: GoogleIdTokenCredential
        ) : GoogleJWTPayload {
            val split = credential.idToken.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
            // Index 1 is the payload; a token with fewer than two segments throws here.
            val base64EncodedBody = split.toTypedArray()[1]
            val bytes = Base64.decode(base64EncodedBody, Base64.URL_SAFE)
            val json = String(bytes, charset("UTF-8"))
            return Gson().fromJson(json, GoogleJWTPayload::class.java)
        }
    }
}

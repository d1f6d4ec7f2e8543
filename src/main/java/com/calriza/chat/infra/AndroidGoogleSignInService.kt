/*
 * Obtains a Google ID token through Credential Manager and turns it into a GoogleSignInAccountDto.
 * Instances come only from the composable provide, because the constructor is private. signIn
 * fetches the credential, reads its payload with GoogleJWTPayload, and fills the DTO with the
 * subject, the raw token and the email.
 */
package com.calriza.chat.infra

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.calriza.chat.login.services.GoogleSignInAccountDto
import com.calriza.chat.login.services.GoogleSignInService
import java.util.concurrent.CancellationException

internal class AndroidGoogleSignInService private constructor(
    private val credentialManager: CredentialManager,
    private val context: Context
) : GoogleSignInService {
    companion object {
        @Composable
        fun provide(): AndroidGoogleSignInService {
            // Reading LocalContext ties this to composition, and every call builds a new
            // CredentialManager and service.
            val context = LocalContext.current
            return AndroidGoogleSignInService(
                credentialManager = CredentialManager.create(context),
                context = context
            )
        }
    }

    /**
     * The token subject becomes the account id, and the ID token itself is passed on as received.
     */
    override suspend fun signIn(): GoogleSignInAccountDto {
        val credential = getCredential()
        val payload = GoogleJWTPayload.fromCredential(credential)

        return GoogleSignInAccountDto(
            id = payload.sub,
            idToken = credential.idToken,
            email = payload.email
        )
    }

    private suspend fun getCredential(): GoogleIdTokenCredential {
        try {
            val signInWithGoogleOption = GetSignInWithGoogleOption.Builder(
                serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"
            ).build()

            val request = GetCredentialRequest.Builder()
                .addCredentialOption(signInWithGoogleOption)
                .build()

            // Suspends while the sign-in prompt is shown.
            val result = credentialManager.getCredential(
                context = context,
                request = request
            )

            val credential = result.credential
            // Only a CustomCredential of the Google ID token type is accepted. Any other result
            // throws IllegalArgumentException, which is not caught here and reaches signIn's
            // caller.
            if (credential !is CustomCredential) {
                throw IllegalArgumentException("Unexpected type of credential")
            }

            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL != credential.type) {
                throw IllegalArgumentException("Unexpected type of credential")
            }

            return GoogleIdTokenCredential.createFrom(credential.data)
        } catch (e: GetCredentialCancellationException) {
            // Only a user dismissal is mapped, to a CancellationException that coroutines treat as
            // cancellation. Other credential errors pass through unchanged.
            throw CancellationException()
        }
    }
}

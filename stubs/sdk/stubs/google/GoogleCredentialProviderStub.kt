// Stand-in for Google's credential provider (Play services sign-in): answers with a Google ID token for the account a run sets, else with no credential.
package stubs.google

import android.content.Context
import android.os.CancellationSignal
import android.util.Base64
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.concurrent.Executor
import org.json.JSONObject

/** Found by androidx.credentials through the app manifest's CREDENTIAL_PROVIDER_KEY meta-data. */
class GoogleCredentialProviderStub(@Suppress("unused") private val context: Context) : CredentialProvider {
    /** The Google account signed in on this device. */
    data class Account(val sub: String, val email: String, val displayName: String? = null)

    companion object {
        /** Set by a run; null means no Google account on the device. */
        @Volatile
        var account: Account? = null

        private fun encode(json: JSONObject): String =
            Base64.encodeToString(
                json.toString().toByteArray(),
                Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP,
            )

        /** An unsigned JWT ("alg": "none") carrying the account's claims. */
        private fun idToken(account: Account): String {
            // Unsigned ("alg": "none"), whereas Google signs its ID tokens, so a server that
            // checks signatures rejects this one.
            val header = JSONObject().put("alg", "none").put("typ", "JWT")
            val payload = JSONObject().put("sub", account.sub).put("email", account.email)
            account.displayName?.let { payload.put("name", it) }
            return "${encode(header)}.${encode(payload)}."
        }
    }

    override fun isAvailableOnDevice(): Boolean = true

    override fun onGetCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        // Answers at once from the set account, with no account picker, ignoring the request's
        // options and the cancellation signal.
        val account = account
        if (account == null) {
            executor.execute { callback.onError(NoCredentialException()) }
            return
        }
        val credential = GoogleIdTokenCredential.Builder()
            .setId(account.email)
            .setIdToken(idToken(account))
            .setDisplayName(account.displayName)
            .build()
        val response = GetCredentialResponse(
            CustomCredential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, credential.data),
        )
        executor.execute { callback.onResult(response) }
    }

    override fun onCreateCredential(
        context: Context,
        request: CreateCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>,
    ) {
        executor.execute { callback.onError(CreateCredentialUnsupportedException()) }
    }

    override fun onClearCredential(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) {
        // Reports success without clearing anything, unlike the real provider, which clears its
        // sign-in state.
        executor.execute { callback.onResult(null) }
    }
}

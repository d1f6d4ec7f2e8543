// Stand-in for the app's backend, used by tests and the start command: signs and checks its JWTs.
package stubs.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** HS256 JSON Web Tokens over a key made at random for each server. */
internal class Jwt {
    private val key = ByteArray(32).also(SecureRandom()::nextBytes)
    private val encoder = Base64.getUrlEncoder().withoutPadding()

    fun sign(claims: JsonObject): String {
        val header = encode("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val body = "$header.${encode(claims.toString().toByteArray())}"
        return "$body.${encode(mac(body))}"
    }

    /** The claims of a token signed here and not yet expired, else null. */
    fun verify(token: String, nowSeconds: Long): JsonObject? {
        val parts = token.split('.')
        if (parts.size != 3) return null
        val signature = runCatching { Base64.getUrlDecoder().decode(parts[2]) }.getOrNull() ?: return null
        if (!MessageDigest.isEqual(signature, mac("${parts[0]}.${parts[1]}"))) return null
        val claims = decodePayload(token) ?: return null
        val exp = claims.get("exp")?.asLong ?: return null
        return claims.takeIf { nowSeconds < exp }
    }

    fun randomToken(): String = encode(ByteArray(32).also(SecureRandom()::nextBytes))

    private fun mac(text: String): ByteArray =
        Mac.getInstance("HmacSHA256").run {
            init(SecretKeySpec(key, "HmacSHA256"))
            doFinal(text.toByteArray())
        }

    private fun encode(bytes: ByteArray) = encoder.encodeToString(bytes)

    companion object {
        /** The payload of any JWT, signed here or not (such as a Google ID token), else null. */
        fun decodePayload(token: String): JsonObject? = runCatching {
            val payload = String(Base64.getUrlDecoder().decode(token.split('.')[1].trimEnd('=')))
            JsonParser.parseString(payload).asJsonObject
        }.getOrNull()
    }
}

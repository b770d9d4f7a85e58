/*
 * Converts between the `Accounts`/`AllowedCredentials` models and the
 * `NativeUpiBankAccount`/`NativeUpiAllowedCredential` bridge types, and adds two string helpers.
 * `toAccountDetails` copies account fields across one by one and passes each allowed credential
 * through `toCredentialDetails`, while `toCredentials` goes the other way for a single credential.
 * Every function lives in the companion object and keeps no state.
 */
package accountmapping

import com.cyralia.ralsatec.Models.Accounts
import com.cyralia.ralsatec.Models.AllowedCredentials

import java.util.UUID

import app.bridge.NativeUpiAllowedCredential
import app.bridge.NativeUpiBankAccount

abstract class AccountMapper {
    companion object {
        fun toAccountDetails(accounts: Accounts): NativeUpiBankAccount {
            val accRefNumber = accounts.accRefNumber
            val account = accounts.account
            val va = accounts.va
            val ifsc = accounts.ifsc
            // `mbeba` is true only when the source value is exactly "Y"; any other value,
            // including null, gives false.
            val mbeba = accounts.mbeba == "Y"
            val mmId = accounts.mmid
            val name = accounts.name
            val accountType = accounts.accountType
            val allowedCredentials = accounts.allowedCredentials.map { toCredentialDetails(it) }.toList()

            return NativeUpiBankAccount(accRefNumber, account, va, ifsc, mbeba, mmId, name, accountType, allowedCredentials)
        }

        /**
         * A null input gives a credential whose four fields are all null rather than failing.
         */
        fun toCredentialDetails(credentials: AllowedCredentials?): NativeUpiAllowedCredential {
            return NativeUpiAllowedCredential(
                credentials?.subtype,
                credentials?.dlength,
                credentials?.type,
                credentials?.dtype
            )
        }

        fun toCredentials(p: NativeUpiAllowedCredential?): AllowedCredentials {
            val credentials = AllowedCredentials()
            credentials.subtype = p?.subtype
            credentials.dlength = p?.dlength
            credentials.type = p?.type
            credentials.dtype = p?.dtype
            return credentials
        }

        /**
         * Returns the first run of digits and dots that starts with a digit, e.g. "Rs.12.50 only"
         * gives "12.50"; null input or no digit gives null.
         */
        fun extractNumber(x: String?): String? {
            val digitRegex = Regex("(\\d[\\d.]*)").find(x ?: "")
            return digitRegex?.groupValues?.get(0)
        }

        /**
         * UUID.toString gives 36 characters with four dashes, so the result is "ICI" plus 32 hex
         * digits, 35 characters in all.
         */
        fun generateReference(): String {
            val uniqueId = UUID.randomUUID().toString()
            // Both replacements are literal; the second one strips the dashes.
            return "ICI" + uniqueId.replace("[\\s\\-()]", "").replace("-", "")
        }
    }
}

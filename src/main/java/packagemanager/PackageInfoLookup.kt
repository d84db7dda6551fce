/*
 * Turns a package's signing info, fetched through PackageManagerInfoImpl.signingInfo, into SHA-256
 * hex digests of its certificate history and of its current signers.
 */
package packagemanager

import android.content.pm.Signature
import java.security.MessageDigest

/**
 * Reads a package's signing certificates; throws when PackageManager has no signing info for it.
 */
internal class PackageInfoLookup(
    private val packageManagerInfo: PackageManagerInfoImpl,
    private val packageName: String,
) : () -> PackageInfoLists {
    override fun invoke(): PackageInfoLists {
        // The !! throws NullPointerException when PackageManager gives no signing info for the
        // package.
        val signingInfo = packageManagerInfo.signingInfo(packageName)!!
        return PackageInfoLists(
            digests(signingInfo.signingCertificateHistory),
            digests(signingInfo.apkContentsSigners),
        )
    }

    /**
     * A null array gives an empty list; each byte becomes two lowercase hex digits, so each digest
     * is 64 characters long.
     */
    private fun digests(signatures: Array<Signature>?): List<String> = signatures.orEmpty().map { signature ->
        MessageDigest.getInstance("SHA-256").digest(signature.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}

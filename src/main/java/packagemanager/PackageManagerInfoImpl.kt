/*
 * Queries PackageManager for a package's signing certificates. PackageInfoLookup reads the raw
 * signingInfo to build digests, while getSigningCertificateInfo keeps only the two flags.
 */
package packagemanager

import android.content.pm.PackageManager
import android.content.pm.SigningInfo
import appinfo.ExtraSignatureInfo

internal class PackageManagerInfoImpl(val packageManager: PackageManager) : PackageManagerInfoProvider {

    override fun getSigningCertificateInfo(packageName: String): ExtraSignatureInfo? =
        signingInfo(packageName)?.let {
            ExtraSignatureInfo(it.hasMultipleSigners(), it.hasPastSigningCertificates())
        }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package; a null signingInfo is
     * passed through.
     */
    fun signingInfo(packageName: String): SigningInfo? =
        packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo
}

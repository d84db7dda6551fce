package packagemanager

import appinfo.ExtraSignatureInfo

public interface PackageManagerInfoProvider {
    /**
     * The package's extra signing flags, or null when PackageManager gives no signing info.
     */
    public fun getSigningCertificateInfo(packageName: String): ExtraSignatureInfo?
}

/*
 * Carries the two signing flags that PackageManagerInfoImpl reads from a package's SigningInfo.
 */
package appinfo

public class ExtraSignatureInfo(
    public val hasMultipleSigners: Boolean,
    public val hasPastSigningCertificates: Boolean,
)

package galdazo

import appinfo.ExtraSignatureInfo
import appinfo.PackageInfoLists

/**
 * Holds a package name with its signing certificate lists. extraInfo may be null.
 */
internal class PackageSignatureInfo(
    val packageName: String,
    val signingCertificateInfo: PackageInfoLists,
    val extraInfo: ExtraSignatureInfo?
)

/*
 * Groups a package name with its signing certificate lists and optional extra signature info.
 */
package galdazo

import appinfo.ExtraSignatureInfo
import packagemanager.PackageInfoLists

internal class PackageSignatureInfo(
    val packageName: String,
    val signingCertificateInfo: PackageInfoLists,
    val extraInfo: ExtraSignatureInfo?
)

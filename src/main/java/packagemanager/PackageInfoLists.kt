package packagemanager

/**
 * SHA-256 digests, in hex, of a package's signing certificates: the history it has proven, and
 * the certificates that sign its APK now.
 */
internal class PackageInfoLists(
    val signingCertificateHistory: List<String>,
    val apkContentsSigners: List<String>,
)

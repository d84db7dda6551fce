package galdazo

internal object InstalledAppsSerializer {
    /**
     * One map per app: its package name under "n", the signing certificate history and the
     * current signers under "h" and "c", and the extra signing flags under "m" and "p" when known.
     */
    fun serialize(apps: InstalledApps): List<Map<String, Any?>> = apps.installedApps.map { app ->
        val info = app as PackageSignatureInfo
        mapOf(
            "n" to info.packageName,
            "h" to info.signingCertificateInfo.signingCertificateHistory,
            "c" to info.signingCertificateInfo.apkContentsSigners,
            "m" to info.extraInfo?.hasMultipleSigners,
            "p" to info.extraInfo?.hasPastSigningCertificates,
        )
    }
}

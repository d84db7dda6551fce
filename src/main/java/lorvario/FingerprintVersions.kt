package lorvario

internal object FingerprintVersions {
    /**
     * The fingerprint version asked of the fingerprint library, the one the factory configures it
     * with.
     */
    const val VERSION: Int = 4
}

package galdazo

/**
 * Returns the signal value unchanged.
 */
internal object IdentityMapper : (Any) -> Any {
    /**
     * Returns the very same object it receives, with no conversion or copy.
     */
    override fun invoke(signal: Any): Any = signal
}

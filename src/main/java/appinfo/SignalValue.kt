package appinfo

/**
 * A value read once and sent as a signal.
 */
internal interface SignalValue {
    fun value(): Any?
}

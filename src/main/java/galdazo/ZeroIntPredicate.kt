package galdazo

/**
 * Checks whether a number is zero.
 */
internal object ZeroIntPredicate : (Int) -> Boolean {
    /**
     * True only for exactly zero; any negative or positive value is nonzero.
     */
    override fun invoke(value: Int): Boolean = value == 0
}

package galdazo

/**
 * Checks whether a string is empty.
 */
internal object StringIsEmptyPredicate : (String) -> Boolean {
    /**
     * True only for a zero-length string; a string of spaces is not empty.
     */
    override fun invoke(value: String): Boolean = value.isEmpty()
}

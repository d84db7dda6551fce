package galdazo

/**
 * Checks whether a string is empty.
 */
internal object StringEmptyCheck : (String) -> Boolean {
    /**
     * Same test as StringIsEmptyPredicate; whitespace-only strings count as not empty.
     */
    override fun invoke(value: String) = value.isEmpty()
}

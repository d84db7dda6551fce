package renberen

/**
 * An Err's error is dropped, and an Ok holding null returns null.
 */
internal fun Result2.valueOr(defaultValue: Any?): Any? = when (this) {
    is Ok -> value
    is Err -> defaultValue
}

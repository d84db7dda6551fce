package renberen

/**
 * An Err's error is dropped, and an Ok holding null returns null.
 */
internal fun <T> Result2<T>.valueOr(defaultValue: T): T = when (this) {
    is Ok -> value
    is Err -> defaultValue
}

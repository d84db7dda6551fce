/*
 * Sealed base of Ok and Err; valueOr unwraps Ok, or returns the default for Err.
 */
package renberen

internal sealed class Result2<out T>

internal fun <T> Result2<T>.valueOr(defaultValue: T): T = when (this) {
    is Ok -> value
    is Err -> defaultValue
}

/*
 * Success case of Result2 that holds a value. Equality and hash use only that value, and a null
 * value hashes to 0.
 */
package renberen

internal class Ok<out T>(val value: T) : Result2<T>() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false
        other as Ok<*>
        if (value != other.value) return false
        return true
    }

    override fun hashCode(): Int = value?.hashCode() ?: 0

    override fun toString(): String = "Ok($value)"
}

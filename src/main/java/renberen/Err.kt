/*
 * Failure case of Result2 that holds a Throwable, with equality, hash and text all based on that
 * error alone.
 */
package renberen

internal class Err(val error: Throwable) : Result2<Nothing>() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Equal only to another Err whose error is equal.
        if (other == null || this::class != other::class) return false
        other as Err
        if (error != other.error) return false
        return true
    }

    /**
     * Consistent with equals, which compares only error.
     */
    override fun hashCode(): Int = error.hashCode()

    override fun toString(): String = "Err($error)"
}

package endpoints

internal object EndpointSelector {
    /**
     * Picks a number in range from the key; the same key always gets the same number.
     */
    fun select(range: IntRange, key: String): Int =
        range.first + Math.floorMod(key.hashCode(), range.last - range.first + 1)
}

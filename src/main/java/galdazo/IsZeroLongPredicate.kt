/*
 * Reports whether a Number equals zero once converted by toLong. Other or null input throws.
 */
package galdazo

internal class IsZeroLongPredicate : (Any?) -> Any?
{
    override fun invoke(value: Any?): Any
    {
        return (value as Number).toLong() == 0L
    }
    
    companion object {
        val instance: IsZeroLongPredicate = IsZeroLongPredicate()
    }
}

/*
 * Returns true only for an empty String. A non-String or null argument makes the cast throw.
 */
package galdazo

internal class IsEmptyStringPredicate : (Any?) -> Any?
{
    override fun invoke(value: Any?): Any
    {
        return (value as String).isEmpty()
    }
    
    companion object {
        val instance: IsEmptyStringPredicate = IsEmptyStringPredicate()
    }
}

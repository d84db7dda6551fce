/*
 * Reports whether a String argument is empty. Other or null input makes the cast throw.
 */
package galdazo

internal class IsEmptyNamePredicate : (Any?) -> Any?
{
    override fun invoke(value: Any?): Any
    {
        return (value as String).isEmpty()
    }
    
    companion object {
        val instance: IsEmptyNamePredicate = IsEmptyNamePredicate()
    }
}

package galdazo

internal class IsEmptyNamePredicate : (Any?) -> Any?
{
    override fun invoke(p1: Any?): Any
    {
        // True only for ""; whitespace such as " " returns false, and null throws.
        return p1.let { it as String }.isEmpty()
    }
    
    companion object {
        val instance: IsEmptyNamePredicate = IsEmptyNamePredicate()
    }
}

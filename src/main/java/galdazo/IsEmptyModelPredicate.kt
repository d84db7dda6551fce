package galdazo

internal class IsEmptyModelPredicate : (Any?) -> Any?
{
    override fun invoke(p1: Any?): Any
    {
        // True only for ""; null or non-String input throws ClassCastException.
        return p1.let { it as String }.isEmpty()
    }
    
    companion object {
        val instance: IsEmptyModelPredicate = IsEmptyModelPredicate()
    }
}

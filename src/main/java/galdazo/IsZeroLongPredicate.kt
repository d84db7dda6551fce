package galdazo

internal class IsZeroLongPredicate : (Any?) -> Any?
{
    override fun invoke(p1: Any?): Any
    {
        // Any Number is accepted, and fractions truncate, so 0.5 counts as zero.
        return p1.let { it as Number }.toLong() == 0L
    }
    
    companion object {
        val instance: IsZeroLongPredicate = IsZeroLongPredicate()
    }
}

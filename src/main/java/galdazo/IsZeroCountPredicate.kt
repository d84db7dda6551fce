/*
 * Reports whether a Number is zero after toLong, so 0.5 truncates to 0 and counts as zero.
 */
package galdazo

internal class IsZeroCountPredicate : (Any?) -> Any?
{
    override fun invoke(value: Any?): Any
    {
        return (value as Number).toLong() == 0L
    }
    
    companion object {
        val instance: IsZeroCountPredicate = IsZeroCountPredicate()
    }
}

/*
 * Maps every List element through the given mapper, keeping the order.
 */
package galdazo

internal class ListMapper(private val mapper: (Any?) -> Any?) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any {
        return (value as List<*>).map { mapper.invoke(it) }
    }
}

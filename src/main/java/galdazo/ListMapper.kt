package galdazo

/**
 * Applies mapper to each element. Input that is not a List, null included, throws
 * ClassCastException.
 */
internal class ListMapper(private val mapper: (Any?) -> Any?) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any {
        return p1.let { it as List<*> }.map { mapper.invoke(it) }
    }
}

/*
 * Pairs a name and state with a value converted by JSONObject.wrap once, at construction.
 */
package galdazo

import org.json.JSONObject

internal open class Attribute(val name: String, value: Any?, val state: AttributeState) {
    val wrappedValue = JSONObject.wrap(value)
}

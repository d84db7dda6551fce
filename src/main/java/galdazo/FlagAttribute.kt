/*
 * Wraps a nullable Boolean as an attribute under the fixed name "a25".
 */
package galdazo

internal class FlagAttribute(value: Boolean?, state: AttributeState) :
    Attribute("a25", value, state)

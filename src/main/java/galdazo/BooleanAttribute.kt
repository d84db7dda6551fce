/*
 * Wraps a nullable Boolean as an attribute under the fixed name "a24".
 */
package galdazo

internal class BooleanAttribute(value: Boolean?, state: AttributeState) :
    Attribute("a24", value, state)

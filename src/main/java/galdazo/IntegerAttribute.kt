/*
 * Wraps a nullable Int as an attribute under the fixed name "a23".
 */
package galdazo

internal class IntegerAttribute(value: Int?, state: AttributeState) :
    Attribute("a23", value, state)

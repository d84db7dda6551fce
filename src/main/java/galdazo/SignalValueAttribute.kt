/*
 * Builds an attribute named "a26" from the result of value() on a SignalValue.
 */
package galdazo

import appinfo.SignalValue

internal class SignalValueAttribute(value: SignalValue, state: AttributeState) :
    Attribute("a26", value.value(), state)

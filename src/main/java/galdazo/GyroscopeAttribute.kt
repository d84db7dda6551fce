/*
 * Builds an attribute named "a22" from the gyroscope values of a SensorData.
 */
package galdazo

import lorvario.SensorData

internal class GyroscopeAttribute(value: SensorData, state: AttributeState) :
    Attribute("a22", value.gyroscopeValues, state)

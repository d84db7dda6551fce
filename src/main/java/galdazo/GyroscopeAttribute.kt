package galdazo

import lorvario.SensorData2

/**
 * Same shape as the accelerometer attribute, but named "a22" with gyroscope data.
 */
internal class GyroscopeAttribute(value: SensorData2, state: AttributeState) :
    Attribute("a22", value.getGyroscopeData(), state)

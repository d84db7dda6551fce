package galdazo

import lorvario.SensorData2

/**
 * Attribute named "a21" carrying the accelerometer data from SensorData2.
 */
internal class AccelerometerAttribute(value: SensorData2, state: AttributeState) :
    Attribute(
        "a21",
        value.getAccelerometerData(),
        state
    )

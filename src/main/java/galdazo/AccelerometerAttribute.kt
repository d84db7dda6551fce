package galdazo

import lorvario.SensorData

/**
 * Attribute named "a21" carrying the accelerometer data from SensorData.
 */
internal class AccelerometerAttribute(value: SensorData, state: AttributeState) :
    Attribute(
        "a21",
        value.accelerometerValues,
        state
    )

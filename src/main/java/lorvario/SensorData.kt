package lorvario

import android.hardware.SensorEvent

/**
 * Either list may be empty when its sensor is missing or collection failed.
 */
public class SensorData(
    public val accelerometerData: List<SensorEvent>,
    public val gyroscopeData: List<SensorEvent>,
) {
    /**
     * Each event's values as a list of floats, a form that JSON keeps.
     */
    public val accelerometerValues: List<List<Float>> get() = accelerometerData.map { it.values.toList() }

    public val gyroscopeValues: List<List<Float>> get() = gyroscopeData.map { it.values.toList() }
}

package lorvario

import android.hardware.SensorEvent

/**
 * Either list may be empty when its sensor is missing or collection failed.
 */
public class SensorData(
    public val accelerometerData: List<SensorEvent>,
    public val gyroscopeData: List<SensorEvent>,
)

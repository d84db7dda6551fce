/*
 * Sensor access; AccelerometerTask and GyroscopeTask call collectEvents with a null sensor when
 * their signal is disabled.
 */
package lorvario

import android.hardware.Sensor
import android.hardware.SensorEvent

public interface SensorSource {
    public fun collectEvents(
        sensor: Sensor?,
        valuesCountLimit: Int,
        timeoutMs: Long,
        samplingPeriodUs: Int,
    ): List<SensorEvent>

    public fun collect(): SensorData
}

/*
 * Keeps a SensorManager and initializes the default sensor config status holder on construction.
 */
package lorvario

import android.hardware.SensorManager
import jalvera.SensorConfig

public class SensorsDataCollectorBuilder(
    public val sensorManager: SensorManager,
) {
    init {
        SensorConfig.DEFAULT_STATUS_HOLDER.initialize()
    }
}

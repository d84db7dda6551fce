/*
 * Turns a SensorData into a map with the sensor name under "s" and the vendor under "v". Other or
 * null input makes the cast throw.
 */
package galdazo

import com.zalmeza.android.fingerprint.info_providers.SensorData

internal class SensorDataMapper : (Any?) -> Any?
{
    override fun invoke(value: Any?): Any
    {
        return (value as SensorData).let { mapOf("s" to it.sensorName, "v" to it.vendorName) }
    }
    
    companion object {
        val instance: SensorDataMapper = SensorDataMapper()
    }
}

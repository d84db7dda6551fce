package lorvario

import android.hardware.Sensor
import android.hardware.SensorEvent
import java.util.concurrent.Callable

/**
 * Collects accelerometer events as the reader's config says; a disabled sensor is read as absent.
 */
internal class AccelerometerTask(private val reader: SensorReader, private val sensor: Sensor?) :
    Callable<List<SensorEvent>> {
    override fun call(): List<SensorEvent> = with(reader.config) {
        reader.collectEvents(
            sensor.takeIf { accelerometerSignalEnabled },
            accelerometerValuesCountLimit,
            accelerometerTimeoutMs,
            accelerometerSamplingPeriodUs,
        )
    }
}

/**
 * Collects gyroscope events as the reader's config says; a disabled sensor is read as absent.
 */
internal class GyroscopeTask(private val reader: SensorReader, private val sensor: Sensor?) :
    Callable<List<SensorEvent>> {
    override fun call(): List<SensorEvent> = with(reader.config) {
        reader.collectEvents(
            sensor.takeIf { gyroscopeSignalEnabled },
            gyroscopeValuesCountLimit,
            gyroscopeTimeoutMs,
            gyroscopeSamplingPeriodUs,
        )
    }
}

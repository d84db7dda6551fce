package lorvario

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import java.util.concurrent.CountDownLatch

/**
 * Adds each event to the list and counts the latch down, until the latch reaches zero.
 */
internal class SensorEventCollector(
    private val latch: CountDownLatch,
    private val events: MutableList<SensorEvent>,
) : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) {
        synchronized(events) {
            if (latch.count > 0) {
                events.add(event)
                latch.countDown()
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}

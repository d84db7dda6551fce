/*
 * Reads accelerometer and gyroscope events by registering a listener on a sensor and waiting on a
 * latch until enough events arrive or the timeout ends. collect submits one task per sensor to the
 * shared executor and waits for each task in turn. It replaces any failed task with an empty list,
 * so a failure on one sensor keeps the other sensor's data. The whole call also has an all-empty
 * SensorData as its executeSafe fallback.
 */
package lorvario

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorManager
import com.zalmeza.android.fingerprint.tools.executeSafe
import concurrency.ThreadPools
import renberen.Err
import renberen.Ok
import renberen.valueOr
import jalvera.SensorConfig
import java.util.LinkedList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

public class SensorReader(
    private val sensorManager: SensorManager,
    internal val config: SensorConfig,
) : SensorSource {
    // Collects events from the sensor until valuesCountLimit events arrived or the timeout passed.
    override fun collectEvents(
        sensor: Sensor?,
        valuesCountLimit: Int,
        timeoutMs: Long,
        samplingPeriodUs: Int,
    ): List<SensorEvent> {
        // A device without this sensor yields an empty list, not an error.
        if (sensor == null) return listOf()

        // With a limit of 0 the latch is already open, so await returns at once, and a negative
        // limit makes the constructor throw.
        val latch = CountDownLatch(valuesCountLimit)
        var eventsList: MutableList<SensorEvent> = LinkedList()
        val sensorEventCollector = SensorEventCollector(latch, eventsList)

        sensorManager.registerListener(
            sensorEventCollector,
            sensor,
            samplingPeriodUs,
        ) // in microseconds, 10000 - 100Hz

        try {
            latch.await(timeoutMs, TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            // Apparently nothing to do
        }

        sensorManager.unregisterListener(sensorEventCollector)

        // This is the same list that was handed to the listener, so it holds whatever events
        // arrived before the wait ended.
        return eventsList
    }

    public override fun collect(): SensorData {
        return executeSafe(
            { collectInner() },
            SensorData(
                accelerometerData = listOf(),
                gyroscopeData = listOf(),
            ),
        )
    }

    private fun collectInner(): SensorData {
        val accelerometerSensor =
            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        val gyroscopeSensor =
            sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)

        // A submit that throws is kept as Err instead of propagating, so the gyroscope task is
        // still submitted.
        val accelerometerTaskFuture = try {
            Ok(ThreadPools.executor.submit(AccelerometerTask(this, accelerometerSensor)))
        } catch (e: Throwable) {
            Err(e)
        }

        val gyroscopeTaskFuture = try {
            Ok(ThreadPools.executor.submit(GyroscopeTask(this, gyroscopeSensor)))
        } catch (e: Throwable) {
            Err(e)
        }

        // Future.get blocks until the task ends, and both a failed submit and a task exception end
        // up as an empty list below.
        val accelerometerData = when (accelerometerTaskFuture) {
            is Ok -> try {
                Ok(accelerometerTaskFuture.value.get())
            } catch (e: Throwable) {
                Err(e)
            }
            is Err -> accelerometerTaskFuture
        }

        val gyroscopeData = when (gyroscopeTaskFuture) {
            is Ok -> try {
                Ok(gyroscopeTaskFuture.value.get())
            } catch (e: Throwable) {
                Err(e)
            }
            is Err -> gyroscopeTaskFuture
        }

        return SensorData(accelerometerData.valueOr(listOf()), gyroscopeData.valueOr(listOf()))
    }
}

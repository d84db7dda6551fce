import android.hardware.Sensor
import android.hardware.SensorManager
import altanix.ConfigFetcher
import app.codec.PayloadDecoder
import com.zalmeza.android.fpjs_pro.Configuration
import com.zalmeza.android.fpjs_pro.ZalmeZaFactory
import fpprom.FileStorageImpl
import fpproo.HttpClient
import jalvera.ActiveConfigStatus
import jalvera.ConfigDeobfuscator
import jalvera.ConfigFetchDependencies
import jalvera.ConfigFetchTask
import jalvera.InactiveConfigStatus
import jalvera.InstalledAppsMode
import jalvera.SensorConfig
import logging.ErrorLogger
import lorvario.SensorReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import pelvizo.ConfigUrlCreator
import renberen.Err
import renberen.Ok
import sdk.SdkInfo
import stubs.server.StandInServers
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The getter builds a new File on each read, so each exists() call in the polling loop checks
     * the disk afresh.
     */
    private val blob get() = File(context.filesDir, "zalmeza/fpblob.bin")

    private fun <T> withSettingsServer(settings: String, block: () -> T): T {
        // The settings are written to a temp file that is handed to the server. The finally block
        // stops the server before deleting the file, and it runs even when the block throws.
        val file = File.createTempFile("settings", ".json").apply { writeText(settings) }
        val server = StandInServers(setOf("K"), 0, file).apply { start() }
        try {
            return block()
        } finally {
            server.stop()
            file.delete()
        }
    }

    @Test
    fun `active settings are fetched, stored and applied by the next request`() {
        withSettingsServer("""{"status": "active", "settings": {"installedAppsCollectionMode": "all"}}""") {
            CapturingIngress().use { ingress ->
                val client = ZalmeZaFactory(context).createInstance(Configuration("K", ingress.url))
                visit(client)
                // The first request is expected to carry state -1 for a20. The blob is only
                // awaited after this request, so no fetched settings are applied to it yet.
                assertEquals(-1, ingress.next().second.signal("a20").first)
                // Polls every 50 ms for up to 30 s. If the deadline passes, the loop simply ends
                // and the assertion after the second visit fails instead.
                val deadline = System.currentTimeMillis() + 30_000
                while (!blob.exists() && System.currentTimeMillis() < deadline) Thread.sleep(50)
                visit(client)
                // Once the blob exists, the next request carries state 0.
                assertEquals(0, ingress.next().second.signal("a20").first)
            }
        }
    }

    @Test
    fun `only an active answer is stored`() {
        fun fetch() = ConfigFetchTask(
            ConfigFetchDependencies(
                ConfigFetcher(HttpClient(ErrorLogger(), null), ConfigUrlCreator("K", "2.3.0", SdkInfo.endpointsRange)),
                FileStorageImpl(context),
                ConfigDeobfuscator(PayloadDecoder()),
            )
        ).run()
        // An inactive status is not stored, even though its settings are well formed.
        withSettingsServer("""{"status": "inactive", "settings": {"installedAppsCollectionMode": "all"}}""") { fetch() }
        assertFalse(blob.exists())
        // "Active" with a capital A and empty settings is still stored, so the status comparison
        // ignores case.
        withSettingsServer("""{"status": "Active", "settings": {}}""") { fetch() }
        assertTrue(blob.exists())
    }

    @Test
    fun `decoding falls back field by field, ignores the status case and gives Err for bad bytes`() {
        val deobfuscator = ConfigDeobfuscator(PayloadDecoder())
        // The JSON goes through PayloadDecoder().encode first, so decodeConfig receives bytes in
        // the form it decodes. SensorConfig.DEFAULT supplies the fallback values.
        fun decode(json: String) = deobfuscator.decodeConfig(PayloadDecoder().encode(json.toByteArray()), SensorConfig.DEFAULT)
        // Each field is read on its own. "System" maps to SYSTEM, 900 and true are taken, and
        // "many" is not a number, so the gyroscope count limit stays 30 in the expected config.
        val partial = decode(
            """{"status": "ACTIVE", "settings": {"installedAppsCollectionMode": "System", "gyroscopeSignalEnabled": true,
               "gyroscopeValuesCountLimit": "many", "accelerometerTimeoutMs": 900}}"""
        ) as Ok
        val expected = SensorConfig(InstalledAppsMode.SYSTEM, false, 900, 30, 5000, true, 1500, 30, 5000)
        assertEquals(expected, partial.value.config)
        // "ACTIVE" in upper case still gives ActiveConfigStatus.
        assertEquals(ActiveConfigStatus, partial.value.configStatus)
        // A status word that is not active, such as "enabled", gives InactiveConfigStatus rather
        // than Err.
        assertTrue((decode("""{"status": "enabled"}""") as Ok).value.configStatus is InactiveConfigStatus)
        // Three bytes that did not come from encode give Err rather than an exception.
        assertTrue(deobfuscator.decodeConfig(byteArrayOf(1, 2, 3), SensorConfig.DEFAULT) is Err)
    }

    @Test
    fun `an enabled sensor is read up to its limit, a disabled one not at all`() {
        val sensorManager = context.getSystemService(SensorManager::class.java)!!
        val shadow = shadowOf(sensorManager)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadow.addSensor(accelerometer)
        shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE))
        // The accelerometer is enabled with a count limit of 2. The gyroscope is disabled, though
        // both sensors are registered with the manager above.
        val config = SensorConfig(InstalledAppsMode.NONE, true, 10_000, 2, 5000, false, 10_000, 2, 5000)

        // collect runs on another thread because it waits for sensor events. The main thread waits
        // until a listener is registered, since events sent before that reach nobody.
        val reading = CompletableFuture.supplyAsync { SensorReader(sensorManager, config).collect() }
        while (shadow.listeners.isEmpty()) Thread.sleep(10)
        // Sends three events whose x values are 0, 1 and 2.
        repeat(3) { i ->
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(i.toFloat(), 0f, 9.8f)).build())
        }
        val data = reading.get(10, TimeUnit.SECONDS)
        // With a limit of 2, only the first two samples are kept, and the event with x = 2 is
        // dropped.
        assertEquals(listOf(listOf(0f, 0f, 9.8f), listOf(1f, 0f, 9.8f)), data.accelerometerValues)
        // The gyroscope exists but is disabled, so nothing is read from it even though its sensor
        // is present.
        assertTrue(data.gyroscopeValues.isEmpty())
    }
}

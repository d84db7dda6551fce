// Stand-in for the fingerprint library: reads each signal from Android when the property is read.
package com.zalmeza.android.fingerprint.fingerprinting_signals

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.view.InputDevice
import com.zalmeza.android.fingerprint.info_providers.CameraInfo
import com.zalmeza.android.fingerprint.info_providers.CpuInfo
import com.zalmeza.android.fingerprint.info_providers.InputDeviceData
import com.zalmeza.android.fingerprint.info_providers.SensorData
import com.zalmeza.android.fingerprint.tools.executeSafe
import java.io.File

class FingerprintingSignalsProvider(private val context: Context) {
    private fun <T> signal(defaultValue: T, code: () -> T): FingerprintingSignal<T> = FingerprintingSignal(executeSafe(code, defaultValue))

    private val activityManager get() = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    val manufacturerNameSignal: FingerprintingSignal<String> get() = signal("") { Build.MANUFACTURER ?: "" }

    val modelNameSignal: FingerprintingSignal<String> get() = signal("") { Build.MODEL ?: "" }

    val totalRamSignal: FingerprintingSignal<Long> get() = signal(0L) {
        ActivityManager.MemoryInfo().also { activityManager.getMemoryInfo(it) }.totalMem
    }

    val totalInternalStorageSpaceSignal: FingerprintingSignal<Long> get() = signal(0L) { StatFs(Environment.getDataDirectory().path).totalBytes }

    val procCpuInfoV2Signal: FingerprintingSignal<CpuInfo> get() = signal(CpuInfo(emptyList(), emptyList())) {
        val common = mutableListOf<Pair<String, String>>()
        val processors = mutableListOf<MutableList<Pair<String, String>>>()
        var current: MutableList<Pair<String, String>>? = null
        for (line in File("/proc/cpuinfo").readLines()) {
            if (line.isBlank()) { current = null; continue }
            val parts = line.split(":", limit = 2)
            val pair = parts[0].trim() to (parts.getOrNull(1)?.trim() ?: "")
            if (pair.first == "processor") current = mutableListOf<Pair<String, String>>().also { processors.add(it) }
            (current ?: common).add(pair)
        }
        CpuInfo(common, processors)
    }

    val sensorsSignal: FingerprintingSignal<List<SensorData>> get() = signal(emptyList<SensorData>()) {
        (context.getSystemService(Context.SENSOR_SERVICE) as SensorManager).getSensorList(Sensor.TYPE_ALL)
            .map { SensorData(it.name ?: "", it.vendor ?: "") }
    }

    val inputDevicesV2Signal: FingerprintingSignal<List<InputDeviceData>> get() = signal(emptyList<InputDeviceData>()) {
        InputDevice.getDeviceIds().toList().mapNotNull { InputDevice.getDevice(it) }
            .map { InputDeviceData(it.name ?: "", it.vendorId.toString()) }
    }

    val batteryHealthSignal: FingerprintingSignal<String> get() = signal("") {
        val intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        when (intent?.getIntExtra(BatteryManager.EXTRA_HEALTH, -1)) {
            BatteryManager.BATTERY_HEALTH_GOOD -> "good"
            BatteryManager.BATTERY_HEALTH_OVERHEAT -> "overheat"
            BatteryManager.BATTERY_HEALTH_DEAD -> "dead"
            BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> "over voltage"
            BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> "unspecified failure"
            BatteryManager.BATTERY_HEALTH_COLD -> "cold"
            else -> ""
        }
    }

    val batteryFullCapacitySignal: FingerprintingSignal<Double> get() = signal(0.0) {
        val powerProfile = Class.forName("com.android.internal.os.PowerProfile")
            .getConstructor(Context::class.java).newInstance(context)
        powerProfile.javaClass.getMethod("getBatteryCapacity").invoke(powerProfile) as Double
    }

    val cameraListSignal: FingerprintingSignal<List<CameraInfo>> get() = signal(emptyList<CameraInfo>()) {
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        manager.cameraIdList.map { id ->
            val characteristics = manager.getCameraCharacteristics(id)
            val type = when (characteristics.get(CameraCharacteristics.LENS_FACING)) {
                CameraCharacteristics.LENS_FACING_FRONT -> "front"
                CameraCharacteristics.LENS_FACING_BACK -> "back"
                CameraCharacteristics.LENS_FACING_EXTERNAL -> "external"
                else -> ""
            }
            CameraInfo(id, type, characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)?.toString() ?: "")
        }
    }

    val glesVersionSignal: FingerprintingSignal<String> get() = signal("") { activityManager.deviceConfigurationInfo.glEsVersion }

    val abiTypeSignal: FingerprintingSignal<String> get() = signal("") { Build.SUPPORTED_ABIS.firstOrNull() ?: "" }

    val coresCountSignal: FingerprintingSignal<Int> get() = signal(0) { Runtime.getRuntime().availableProcessors() }

    @Suppress("DEPRECATION")
    fun getApplicationsListSignal(): FingerprintingSignal<List<ApplicationInfo>> = signal(emptyList<ApplicationInfo>()) {
        context.packageManager.getInstalledApplications(0)
    }

    fun getSystemApplicationsListSignal(): FingerprintingSignal<List<ApplicationInfo>> = signal(emptyList<ApplicationInfo>()) {
        getApplicationsListSignal().value.filter { it.flags and ApplicationInfo.FLAG_SYSTEM != 0 }
    }
}

// Stand-in for the fingerprint library: hashes the signals of a stability level with SHA-256.
package com.zalmeza.android.fingerprint

import android.content.Context
import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintingSignalsProvider
import com.zalmeza.android.fingerprint.signal_providers.StabilityLevel
import java.security.MessageDigest

class Fingerprinter(context: Context) {
    private val provider = FingerprintingSignalsProvider(context)

    fun getFingerprintingSignalsProvider(): FingerprintingSignalsProvider = provider

    fun getFingerprint(version: Int, stabilityLevel: StabilityLevel, listener: (String) -> Unit) {
        val bytes = signals(stabilityLevel).joinToString("|").toByteArray()
        listener(MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) })
    }

    private fun signals(level: StabilityLevel): List<Any> {
        val p = provider
        val cpu = p.procCpuInfoV2Signal.value
        // The clock speed changes from read to read, so it is left out of the hash.
        val cpuLines = (cpu.commonInfo + cpu.perProcessorInfo.flatten()).filter { !it.first.contains("MHz") }
        val stable = listOf(
            p.manufacturerNameSignal.value, p.modelNameSignal.value, p.totalRamSignal.value,
            cpuLines, p.abiTypeSignal.value, p.coresCountSignal.value,
        )
        if (level == StabilityLevel.STABLE) return stable
        val optimal = stable + listOf(
            p.sensorsSignal.value.map { "${it.sensorName}/${it.vendorName}" },
            p.inputDevicesV2Signal.value.map { "${it.name}/${it.vendor}" },
            p.totalInternalStorageSpaceSignal.value, p.glesVersionSignal.value,
        )
        if (level == StabilityLevel.OPTIMAL) return optimal
        return optimal + listOf(
            p.batteryHealthSignal.value, p.batteryFullCapacitySignal.value,
            p.cameraListSignal.value.map { "${it.cameraName}/${it.cameraType}/${it.cameraOrientation}" },
            p.getApplicationsListSignal().value.map { it.packageName }.sorted(),
        )
    }
}

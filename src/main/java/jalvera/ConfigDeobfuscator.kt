/*
 * Turns an encoded settings blob into a ConfigResult by decoding it with the injected
 * PayloadCodec, reading it as UTF-8 JSON, and then reading a status and a SensorConfig from it.
 * Each SensorConfig field comes from the "settings" object when its top-level helper returns a
 * value, and from the caller's defaults otherwise. A partial or missing settings object therefore
 * still gives a full config. Exceptions from decoding, charset or JSON parsing are caught and
 * returned as Err rather than thrown.
 */
package jalvera

import fppron.getBooleanOrNull
import fppron.getIntOrNull
import fppron.getLongOrNull
import fppron.getStringOrNull
import fpprop.PayloadCodec
import renberen.Err
import renberen.Ok
import renberen.Result2
import org.json.JSONObject

internal class ConfigDeobfuscator(
    val obfuscator: PayloadCodec
) : Deobfuscator {

    /**
     * The status and the settings are both read from the same JSONObject, so the order of the two
     * reads does not change the result. Ok requires the decoded text to parse as a JSON object.
     */
    override fun decodeConfig(
        obfuscatedConfig: ByteArray,
        defaultValuesSource: SensorConfig
    ): Result2<ConfigResult> {
        return try {
            val configBytes = obfuscator.decode(obfuscatedConfig)
            val input = String(configBytes, Charsets.UTF_8)
            val jsonObject = JSONObject(input)
            val configStatus = parseConfigStatus(jsonObject)

            Ok(
                ConfigResult(
                    parseConfig(jsonObject, defaultValuesSource),
                    configStatus
                )
            )
        } catch (e: Throwable) {
            // Catching Throwable rather than Exception also turns Errors into an Err value.
            Err(e)
        }
    }

    private fun parseConfig(
        json: JSONObject,
        defaultValuesSource: SensorConfig
    ): SensorConfig {
        // optJSONObject gives null when "settings" is absent or is not an object. Every
        // settings?.let below then yields null, and each field falls back to defaultValuesSource.
        val settings = json.optJSONObject("settings")

        // Example: with settings {"gyroscopeTimeoutMs": 900} and SensorConfig.DEFAULT as the
        // source, the helper reads 900, so gyroscopeTimeoutMs is 900 while accelerometerTimeoutMs
        // and every other field keep DEFAULT's values.
        return SensorConfig(
            installedAppsCollectionMode = settings?.let { s ->
                parseInstalledAppsCollectionMode(s)
            } ?: defaultValuesSource.installedAppsCollectionMode,
            accelerometerSignalEnabled = settings?.let { s ->
                parseAccelerometerSignalEnabled(s)
            } ?: defaultValuesSource.accelerometerSignalEnabled,
            accelerometerTimeoutMs = settings?.let { s ->
                parseAccelerometerTimeoutMs(s)
            } ?: defaultValuesSource.accelerometerTimeoutMs,
            accelerometerValuesCountLimit = settings?.let { s ->
                parseAccelerometerValuesCountLimit(s)
            } ?: defaultValuesSource.accelerometerValuesCountLimit,
            accelerometerSamplingPeriodUs = settings?.let { s ->
                parseAccelerometerSamplingPeriodUs(s)
            } ?: defaultValuesSource.accelerometerSamplingPeriodUs,
            gyroscopeSignalEnabled = settings?.let { s ->
                parseGyroscopeSignalEnabled(s)
            } ?: defaultValuesSource.gyroscopeSignalEnabled,
            gyroscopeTimeoutMs = settings?.let { s ->
                parseGyroscopeTimeoutMs(s)
            } ?: defaultValuesSource.gyroscopeTimeoutMs,
            gyroscopeValuesCountLimit = settings?.let { s ->
                parseGyroscopeValuesCountLimit(s)
            } ?: defaultValuesSource.gyroscopeValuesCountLimit,
            gyroscopeSamplingPeriodUs = settings?.let { s ->
                parseGyroscopeSamplingPeriodUs(s)
            } ?: defaultValuesSource.gyroscopeSamplingPeriodUs
        )
    }

    /**
     * The match is case-insensitive, so "ACTIVE" gives the shared ActiveConfigStatus object. A
     * missing status or any other text gives a new InactiveConfigStatus.
     */
    private fun parseConfigStatus(json: JSONObject): ConfigStatus {
        return when (json.getStringOrNull("status")?.lowercase()) {
            "active" -> ActiveConfigStatus
            else -> InactiveConfigStatus()
        }
    }
}

/**
 * The match is case-insensitive. An unknown or missing value returns null, which makes parseConfig
 * keep the default mode instead of failing.
 */
private fun parseInstalledAppsCollectionMode(json: JSONObject): InstalledAppsMode? {
    return when (json.getStringOrNull("installedAppsCollectionMode")?.lowercase()) {
        "all" -> InstalledAppsMode.ALL
        "system" -> InstalledAppsMode.SYSTEM
        "none" -> InstalledAppsMode.NONE
        else -> null
    }
}

private fun parseAccelerometerSignalEnabled(json: JSONObject): Boolean? {
    return json.getBooleanOrNull("accelerometerSignalEnabled")
}

private fun parseAccelerometerTimeoutMs(json: JSONObject): Long? {
    return json.getLongOrNull("accelerometerTimeoutMs")
}

private fun parseAccelerometerValuesCountLimit(json: JSONObject): Int? {
    return json.getIntOrNull("accelerometerValuesCountLimit")
}

private fun parseAccelerometerSamplingPeriodUs(json: JSONObject): Int? {
    return json.getIntOrNull("accelerometerSamplingPeriodUs")
}

private fun parseGyroscopeSignalEnabled(json: JSONObject): Boolean? {
    return json.getBooleanOrNull("gyroscopeSignalEnabled")
}

private fun parseGyroscopeTimeoutMs(json: JSONObject): Long? {
    return json.getLongOrNull("gyroscopeTimeoutMs")
}

private fun parseGyroscopeValuesCountLimit(json: JSONObject): Int? {
    return json.getIntOrNull("gyroscopeValuesCountLimit")
}

private fun parseGyroscopeSamplingPeriodUs(json: JSONObject): Int? {
    return json.getIntOrNull("gyroscopeSamplingPeriodUs")
}

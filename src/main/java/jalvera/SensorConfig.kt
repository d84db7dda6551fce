/*
 * Holds the sensor and installed-apps collection settings as an immutable value with
 * field-by-field equality, plus two preset configs. DEFAULT is the fallback that ConfigFetchTask
 * passes for fields that the fetched settings leave out. equals and hashCode cover all nine
 * fields, so two configs built from the same values compare equal.
 */
package jalvera

class SensorConfig(
    val installedAppsCollectionMode: InstalledAppsMode,
    val accelerometerSignalEnabled: Boolean,
    val accelerometerTimeoutMs: Long,
    val accelerometerValuesCountLimit: Int,
    val accelerometerSamplingPeriodUs: Int,
    val gyroscopeSignalEnabled: Boolean,
    val gyroscopeTimeoutMs: Long,
    val gyroscopeValuesCountLimit: Int,
    val gyroscopeSamplingPeriodUs: Int
) {

    companion object {

        /**
         * Everything is switched off: mode NONE and both signals disabled, with a timeout of 1500,
         * a value limit of 30 and a sampling period of 5000 for each sensor.
         */
        val DEFAULT = SensorConfig(
            InstalledAppsMode.NONE, false, 1500, 30, 5000,
            false, 1500, 30, 5000
        )

        /**
         * Uses the same numbers as DEFAULT, but with mode ALL and both sensor signals enabled.
         */
        val DEVELOPMENT = SensorConfig(
            InstalledAppsMode.ALL, true, 1500, 30, 5000,
            true, 1500, 30, 5000
        )

        /**
         * Shared by every SensorsDataCollectorBuilder, which initializes it on construction.
         */
        val DEFAULT_STATUS_HOLDER = DefaultStatusHolder()
    }

    /**
     * Prints under the name Config rather than SensorConfig, listing all nine fields in
     * constructor order.
     */
    override fun toString(): String {
        return "Config(installedAppsCollectionMode=$installedAppsCollectionMode, accelerometerSignalEnabled=$accelerometerSignalEnabled, accelerometerTimeoutMs=$accelerometerTimeoutMs, accelerometerValuesCountLimit=$accelerometerValuesCountLimit, accelerometerSamplingPeriodUs=$accelerometerSamplingPeriodUs, gyroscopeSignalEnabled=$gyroscopeSignalEnabled, gyroscopeTimeoutMs=$gyroscopeTimeoutMs, gyroscopeValuesCountLimit=$gyroscopeValuesCountLimit, gyroscopeSamplingPeriodUs=$gyroscopeSamplingPeriodUs)"
    }

    /**
     * Folds the fields with a multiplier of 31 in constructor order, counting booleans as 1 or 0,
     * so configs that are equal also hash equal.
     */
    override fun hashCode(): Int {
        var r = installedAppsCollectionMode.hashCode()
        r = 31 * r + (if (accelerometerSignalEnabled) 1 else 0)
        r = 31 * r + accelerometerTimeoutMs.hashCode()
        r = 31 * r + accelerometerValuesCountLimit.hashCode()
        r = 31 * r + accelerometerSamplingPeriodUs.hashCode()
        r = 31 * r + (if (gyroscopeSignalEnabled) 1 else 0)
        r = 31 * r + gyroscopeTimeoutMs.hashCode()
        r = 31 * r + gyroscopeValuesCountLimit.hashCode()
        r = 31 * r + gyroscopeSamplingPeriodUs.hashCode()
        return r
    }

    /**
     * Compares the nine fields in turn and returns at the first difference. The .equals calls on
     * the numeric fields compare values.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SensorConfig) return false
        if (installedAppsCollectionMode != other.installedAppsCollectionMode) return false
        if (accelerometerSignalEnabled != other.accelerometerSignalEnabled) return false
        if (!accelerometerTimeoutMs.equals(other.accelerometerTimeoutMs)) return false
        if (!accelerometerValuesCountLimit.equals(other.accelerometerValuesCountLimit)) return false
        if (!accelerometerSamplingPeriodUs.equals(other.accelerometerSamplingPeriodUs)) return false
        if (gyroscopeSignalEnabled != other.gyroscopeSignalEnabled) return false
        if (!gyroscopeTimeoutMs.equals(other.gyroscopeTimeoutMs)) return false
        if (!gyroscopeValuesCountLimit.equals(other.gyroscopeValuesCountLimit)) return false
        if (!gyroscopeSamplingPeriodUs.equals(other.gyroscopeSamplingPeriodUs)) return false
        return true
    }
}

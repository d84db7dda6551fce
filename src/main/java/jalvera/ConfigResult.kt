/*
 * Pairs parsed sensor settings with the status decoded alongside them.
 */
package jalvera

class ConfigResult(
    val config: SensorConfig,
    val configStatus: ConfigStatus
)

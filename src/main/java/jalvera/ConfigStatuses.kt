package jalvera

/**
 * Settings to apply: ConfigFetchTask stores them.
 */
object ActiveConfigStatus : ConfigStatus()

/**
 * Settings not to apply: nothing is stored.
 */
class InactiveConfigStatus : ConfigStatus()

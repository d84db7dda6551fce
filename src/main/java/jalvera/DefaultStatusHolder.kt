package jalvera

/**
 * Holds the status of the default settings, which are not fetched and so never active.
 */
class DefaultStatusHolder {
    var status: ConfigStatus? = null
        private set

    fun initialize() {
        status = InactiveConfigStatus()
    }
}

package jalvera

/**
 * Which installed apps are sent: all of them, the system ones, or none.
 */
enum class InstalledAppsMode {
    ALL,
    SYSTEM,
    NONE,
}

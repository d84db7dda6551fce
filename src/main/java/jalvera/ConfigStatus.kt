/*
 * Sealed base for config statuses, such as ActiveConfigStatus and InactiveConfigStatus.
 */
package jalvera

sealed class ConfigStatus

/*
 * Carries an untyped list of installed apps, as handed to InstalledAppsSerializer.
 */
package galdazo

internal class InstalledApps(val installedApps: List<*>)

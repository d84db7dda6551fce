/*
 * Builds an attribute named "a20" whose value is the InstalledAppsSerializer output for the list.
 */
package galdazo

internal class InstalledAppsAttribute(value: InstalledApps, state: AttributeState) :
    Attribute("a20", InstalledAppsSerializer.serialize(value), state)

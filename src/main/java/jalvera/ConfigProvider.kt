package jalvera

/**
 * What VisitorIdClient reads and refreshes its settings through; VisitorIdTask casts it to
 * ConfigFetchDependencies.
 */
internal interface ConfigProvider

package altanix

/**
 * What settings are fetched with; ConfigFetchTask casts it to ConfigFetcher.
 */
internal interface FetchConfigInteractor

package jalvera

import altanix.FetchConfigInteractor
import fpprom.FileStorage

/**
 * ConfigFetchTask casts fetchConfigInteractor to ConfigFetcher, so another implementation fails
 * with ClassCastException.
 */
internal class ConfigFetchDependencies(
    val fetchConfigInteractor: FetchConfigInteractor,
    val fileStorage: FileStorage,
    val configDeobfuscator: Deobfuscator
) : ConfigProvider

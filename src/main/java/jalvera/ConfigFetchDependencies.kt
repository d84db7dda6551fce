package jalvera

import altanix.FetchConfigInteractor
import fpprom.FileStorage

/**
 * ConfigFetchTask casts each field to a specific type, so other implementations fail with
 * ClassCastException.
 */
internal class ConfigFetchDependencies(
    val fetchConfigInteractor: FetchConfigInteractor,
    val fileStorage: FileStorage,
    val configDeobfuscator: Deobfuscator
) : ConfigProvider

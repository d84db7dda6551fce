package jalvera

import renberen.Result2

internal interface Deobfuscator {
    /**
     * Decodes stored or fetched settings bytes; fields they lack come from defaultValuesSource.
     */
    fun decodeConfig(obfuscatedConfig: ByteArray, defaultValuesSource: SensorConfig): Result2<ConfigResult>
}

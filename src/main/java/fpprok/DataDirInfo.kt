package fpprok

import appinfo.SignalValue

/**
 * The parent app's data directory, null when it could not be looked up.
 */
internal class DataDirInfo(val dataDir: String?) : SignalValue {
    override fun value(): Any? = dataDir
}

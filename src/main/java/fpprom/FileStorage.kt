package fpprom

/**
 * Where the SDK keeps its files, such as the fetched settings in fpblob.bin.
 */
internal interface FileStorage {
    val directoryPath: String
}

package fpprom

import android.content.Context
import java.io.File

/**
 * A directory under the app's files dir; it is created when the first file is written.
 */
internal class FileStorageImpl(context: Context) : FileStorage {
    override val directoryPath: String = File(context.filesDir, "zalmeza").path
}

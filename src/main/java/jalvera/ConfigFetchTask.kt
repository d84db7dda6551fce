/*
 * Fetches encoded settings over HTTP, decodes them with SensorConfig.DEFAULT as the fallback, and
 * checks their status. Only an active status leads to the still-encoded bytes being written to
 * fpblob.bin in the storage directory. A failure at the fetch, decode or status step ends the run
 * silently, so the file is written only after all three succeed. The write holds the FileStorage
 * instance's lock.
 */
package jalvera

import altanix.ConfigFetcher
import renberen.Err
import renberen.Ok
import renberen.Result2
import pelvizo.FetchConfigRequest
import java.io.File

internal class ConfigFetchTask(
    val dependencies: ConfigFetchDependencies
) : Runnable {

    override fun run() {
        // Unchecked cast: the request needs the fetcher's httpClient and fetchConfigUrlCreator,
        // which the interactor type does not expose.
        val fetcher = dependencies.fetchConfigInteractor as ConfigFetcher
        val fetchResult: Result2<ByteArray> = try {
            // a response without a body counts as a failed fetch
            val body = fetcher.httpClient
                .send(FetchConfigRequest(fetcher.fetchConfigUrlCreator)).data ?: throw Exception()
            Ok(body)
        } catch (e: Throwable) {
            Err(e)
        }
        fetchResult.also { result ->
            when (result) {
                is Ok -> {
                    // The raw encoded bytes, not the decoded JSON, are what get stored, so whoever
                    // reads the file must decode it again.
                    val obfuscatedConfig = result.value
                    dependencies.configDeobfuscator.decodeConfig(
                        obfuscatedConfig, SensorConfig.DEFAULT
                    ).also { r ->
                        when (r) {
                            is Ok -> {
                                val configResult = r.value
                                // A decoded config whose status is not active is dropped, even if
                                // its settings parsed fine.
                                if (configResult.configStatus is ActiveConfigStatus) {
                                    val fileStorage = dependencies.fileStorage
                                    val fileName = "fpblob.bin"
                                    // Locking on the shared FileStorage instance keeps other code
                                    // that synchronizes on the same object out while the directory
                                    // and file are set up and written.
                                    synchronized(fileStorage) {
                                        try {
                                            val directory = File(fileStorage.directoryPath)
                                            if (!directory.exists()) {
                                                directory.mkdirs()
                                            }
                                            val file = File(fileStorage.directoryPath + '/' + fileName)
                                            if (!file.exists()) {
                                                file.createNewFile()
                                            }
                                            // writeBytes replaces any earlier content, so the file
                                            // holds only the latest active blob.
                                            file.writeBytes(obfuscatedConfig)
                                        } catch (e: Throwable) {
                                            // write failures are ignored
                                        }
                                    }
                                } else {
                                    // an inactive status is not stored
                                }
                            }
                            is Err -> {
                                // settings that don't decode are not stored
                            }
                        }
                    }
                }
                is Err -> {
                    // fetch failures are ignored
                }
            }
        }
    }

}

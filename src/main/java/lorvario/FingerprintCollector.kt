/*
 * Bundles the device signal providers with a fingerprinter and a sensor config, and reads sensor
 * and user manager data lazily on first access. For installed apps, the config's mode picks the
 * full or system application list from the fingerprinter's signals provider. That list is split
 * into one chunk per available processor, and the chunks are looked up in parallel through the
 * shared thread pools to build package signature records. The chunk results are flattened into one
 * list, and an error from any chunk is rethrown to the caller.
 */
package lorvario

import com.zalmeza.android.fingerprint.Fingerprinter
import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintingSignalsProvider
import com.zalmeza.android.fingerprint.tools.executeSafe
import renberen.Err
import renberen.Ok
import renberen.valueOr
import galdazo.AttributeState
import galdazo.InstalledApps
import galdazo.InstalledAppsAttribute
import galdazo.PackageSignatureInfo
import identifiers.AndroidIdProvider
import identifiers.GsfIdProvider
import identifiers.MediaDrmIdProvider
import jalvera.InstalledAppsMode
import jalvera.SensorConfig
import packagemanager.PackageInfoLists
import packagemanager.PackageInfoLookup
import packagemanager.PackageManagerInfoImpl
import packagemanager.PackageManagerInfoProvider
import usermanager.UserManagerData
import usermanager.UserManagerInfoProvider
import concurrency.ThreadPools

/**
 * Holds the signal providers and gives access to the data they collect:
 * sensor data, user manager data and installed applications.
 */
public class FingerprintCollector(
    public val androidIdProvider: AndroidIdProvider,
    public val gsfIdProvider: GsfIdProvider,
    public val mediaDrmIdProvider: MediaDrmIdProvider,
    public val packageManagerInfoProvider: PackageManagerInfoProvider,
    public val sensorDataCollector: SensorSource,
    public val userManagerInfoProvider: UserManagerInfoProvider,
    parentAppName: String,
    public val fingerprinter: Fingerprinter,
    ossSignalProvider: FingerprintingSignalsProvider,
    config: SensorConfig,
) {
    public val config: SensorConfig = config

    /**
     * Collected from the sensor source on the first read only; later reads return the same object.
     */
    public val sensorData: SensorData by lazy {
        sensorDataCollector.collect()
    }

    /**
     * Read once from the user manager provider on first access, then reused.
     */
    public val userManagerInfo: UserManagerData by lazy {
        userManagerInfoProvider.read()
    }

    /**
     * The state depends only on whether the selection was non-empty, not on whether each package
     * lookup found anything.
     */
    internal fun collectApplicationsSignals(): InstalledAppsAttribute {
        val signalsProvider = fingerprinter.getFingerprintingSignalsProvider()
        // NONE selects nothing, so no package is looked up and the state ends as ERROR.
        val selectedAppsSignal = when (config.installedAppsCollectionMode) {
            InstalledAppsMode.ALL -> {
                signalsProvider.getApplicationsListSignal()
            }
            InstalledAppsMode.SYSTEM -> {
                signalsProvider.getSystemApplicationsListSignal()
            }
            InstalledAppsMode.NONE -> {
                null
            }
        }

        val selectedApps = selectedAppsSignal?.value ?: emptyList()

        // If the processor count cannot be read, the work falls back to a single thread.
        val threadCountResult = try {
            Ok(Runtime.getRuntime().availableProcessors())
        } catch (e: Throwable) {
            Err(e)
        }
        val threadCount = threadCountResult.valueOr(1)
        require(threadCount >= 1) { "mapParallel: threadCount cannot be < 1, got: $threadCount" }

        // Split the apps into one chunk per thread and read the chunks in parallel
        val apps = selectedApps.toList()
        // Handling the empty list here also avoids a zero chunk size, which would make the
        // division below fail.
        val appsInfo = if (apps.isEmpty()) {
            emptyList<PackageSignatureInfo>()
        } else {
            // Ceiling division, for example 10 apps on 4 threads give chunkSize 3 and chunks of 3,
            // 3, 3 and 1.
            val chunkSize = (apps.size + threadCount - 1) / threadCount
            val chunks = (0 until (apps.size + chunkSize - 1) / chunkSize).map { index ->
                apps.subList(index * chunkSize, minOf((index + 1) * chunkSize, apps.size))
            }
            val tasks = chunks.map { chunk ->
                {
                    chunk.map {
                        // executeSafe receives two empty lists as its fallback value for this
                        // lookup, while the extraInfo call below is made directly.
                        val appInfoLists = executeSafe(
                            PackageInfoLookup(packageManagerInfoProvider as PackageManagerInfoImpl, it.packageName),
                            PackageInfoLists(emptyList(), emptyList()),
                        )
                        PackageSignatureInfo(
                            packageName = it.packageName,
                            signingCertificateInfo = appInfoLists,
                            extraInfo = packageManagerInfoProvider.getSigningCertificateInfo(it.packageName),
                        )
                    }
                }
            }.toTypedArray()
            // A single chunk that ends in Err makes the whole method throw that error.
            ThreadPools.runInParallel(*tasks).map { result ->
                when (result) {
                    is Ok -> result.value
                    is Err -> throw result.error
                }
            }.flatten()
        }

        return InstalledAppsAttribute(
            value = InstalledApps(appsInfo),
            state = when {
                // an empty selection is reported as an error
                selectedApps.isNotEmpty() -> AttributeState.SUCCESS
                else -> AttributeState.ERROR
            },
        )
    }
}

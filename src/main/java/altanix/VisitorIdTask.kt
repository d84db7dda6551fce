/*
 * Performs one visitor-ID lookup from start to finish on a worker thread. It loads the stored
 * sensor config or the default, schedules a config refresh, collects device signals into an
 * attribute list, picks identifiers, sends a SignalRequest through the HTTP transport, and routes
 * the parsed result to the success or error callback. It takes its dependencies from the owning
 * VisitorIdClient and casts them to concrete types. The client must therefore hold a RequestConfig
 * interactor and a ConfigFetchDependencies config provider, or run throws ClassCastException
 * before any callback fires.
 */
package altanix

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintingSignalsProvider
import com.zalmeza.android.fpjs_pro.Error
import com.zalmeza.android.fpjs_pro.ZalmeZaProResponse
import com.zalmeza.android.fpjs_pro.NetworkError
import com.zalmeza.android.fpjs_pro.UnknownError
import renberen.Err
import renberen.Ok
import galdazo.AccelerometerAttribute
import galdazo.AttributeFactory
import galdazo.AttributeState
import galdazo.BatteryFullCapacityMapper
import galdazo.CameraInfoMapper
import galdazo.CpuInfoMapper
import galdazo.GyroscopeAttribute
import galdazo.IdentityMapper
import galdazo.InputDeviceMapper
import galdazo.IsEmptyModelPredicate
import galdazo.IsEmptyNamePredicate
import galdazo.IsEmptyStringPredicate
import galdazo.IsEmptyTextPredicate
import galdazo.IsZeroCountPredicate
import galdazo.IsZeroLongPredicate
import galdazo.ProcCpuInfoMapper
import galdazo.SensorDataMapper
import galdazo.StringIsEmptyPredicate
import galdazo.BooleanAttribute
import galdazo.FlagAttribute
import galdazo.IntegerAttribute
import galdazo.SignalValueAttribute
import galdazo.ZeroIntPredicate
import minotec.FingerprintErrorFactory
import minotec.FingerprintResponseParser
import minotec.SignalRequest
import jalvera.ConfigFetchDependencies
import jalvera.ConfigFetchTask
import jalvera.SensorConfig
import fpprok.DataDirInfo
import packagemanager.PackageManagerInfoImpl
import lorvario.FingerprintCollector
import lorvario.OptimalFingerprintRequest
import lorvario.SensorReader
import lorvario.StableFingerprintRequest
import lorvario.UniqueFingerprintRequest
import fpproj.AndroidIdReader
import fpproj.GsfIdReader
import fpproj.MediaDrmIdReader
import fppron.ComputationPool
import concurrency.ThreadPools
import java.io.File
import java.io.FileNotFoundException

/**
 * Carries one call's tags, linkedId and callbacks; the client supplies the shared dependencies,
 * which every task for that client reuses.
 */
internal class VisitorIdTask(
    private val client: VisitorIdClient,
    private val tags: Map<String, Any>,
    private val linkedId: String,
    private val errorListener: (Error) -> Unit,
    private val listener: (ZalmeZaProResponse) -> Unit,
) : Runnable {

    /**
     * The steps depend on their order: the config is read first, and every signal component built
     * below takes that same config.
     */
    override fun run() {
        val configProvider = client.configProvider as ConfigFetchDependencies

        fun getConfig(): SensorConfig {
            // The config lives in one fixed file, fpblob.bin, under the provider's storage
            // directory.
            val file = File("${configProvider.fileStorage.directoryPath}/fpblob.bin")
            val encoded = runCatching {
                // Throwing here sends a missing file down the same onFailure branch as a read
                // error.
                if (!file.exists()) {
                    throw FileNotFoundException()
                }
                file.readBytes()
            }
            // Falls back to the default config if the stored one can't be read or decoded
            return encoded.fold(
                onSuccess = {
                    when (val result = configProvider.configDeobfuscator.decodeConfig(it, SensorConfig.DEFAULT)) {
                        is Ok -> result.value.config
                        is Err -> SensorConfig.DEFAULT
                    }
                },
                onFailure = {
                    SensorConfig.DEFAULT
                }
            )
        }

        val config = getConfig()

        // The refresh is scheduled only after the stored config has been read, so this run never
        // waits for it. The result of runCatching is discarded, so a scheduling failure is
        // silently ignored.
        runCatching {
            ThreadPools.executor.execute(
                ConfigFetchTask(configProvider)
            )
        }

        val interactor = client.interactor
        val rawSignalProviderBuilder = client.rawSignalProviderBuilder

        // The builder object is shared through the client, so this assignment is also seen by
        // other tasks that use the same client.
        rawSignalProviderBuilder.config = config

        // Identifiers
        val androidIdProvider = rawSignalProviderBuilder.androidIdProvider
        val gsfIdProvider = rawSignalProviderBuilder.gsfIdProvider
        val mediaDrmIdProvider = rawSignalProviderBuilder.mediaDrmIdProvider
        val packageManagerInfoProvider = rawSignalProviderBuilder.packageManagerInfoProvider
        // Sensors
        val sensorsDataCollector = rawSignalProviderBuilder.sensorsDataCollectorBuilder
        // SensorReader is built fresh here rather than taken from the builder; it combines the
        // builder's sensor manager with the current config.
        val sensorReader: SensorReader = SensorReader(
            sensorsDataCollector.sensorManager,
            config
        )
        val userManagerInfoProvider = rawSignalProviderBuilder.userManagerInfoProvider
        val parentAppName = rawSignalProviderBuilder.parentAppName
        val fingerprinter = rawSignalProviderBuilder.fingerprinter

        val ossSignalProvider: FingerprintingSignalsProvider = rawSignalProviderBuilder.ossSignalProvider

        // This one collector feeds the three fingerprint requests, the application signals, and
        // the sensor and user-manager attributes below, so all of them come from the same
        // providers and config.
        val fingerprintCollector = FingerprintCollector(
            androidIdProvider,
            gsfIdProvider,
            mediaDrmIdProvider,
            packageManagerInfoProvider,
            sensorReader,
            userManagerInfoProvider,

            parentAppName,
            fingerprinter,

            ossSignalProvider,
            config
        )

        // The cast fails with ClassCastException if the client was given any other
        // VisitorIdInteractor.
        val requestConfig = interactor as RequestConfig
        // The list is passed whole as the request's signals. Each OSS entry pairs a raw signal
        // with a code, a scanner and an encoder. IdentityMapper passes values through unchanged,
        // and entries without an encoder fall back to the factory's default parameter. For a11 and
        // a12 the scanners are StringIsEmptyPredicate and ZeroIntPredicate, which return true for
        // an empty string or for zero.
        val attributes = listOf(
            AttributeFactory.create(
                rawSignal = ossSignalProvider.manufacturerNameSignal,
                attributeCode = "a4",
                scanner = IsEmptyStringPredicate.instance,
                encoder = IdentityMapper,
            ),
            AttributeFactory.create(
                rawSignal = ossSignalProvider.modelNameSignal,
                attributeCode = "a5",
                scanner = IsEmptyModelPredicate.instance,
                encoder = IdentityMapper,
            ),
            AttributeFactory.create(
                rawSignal = ossSignalProvider.totalRamSignal,
                attributeCode = "a6",
                scanner = IsZeroLongPredicate.instance,
                encoder = IdentityMapper,
            ),
            AttributeFactory.create(
                rawSignal = ossSignalProvider.totalInternalStorageSpaceSignal,
                attributeCode = "a7",
                scanner = IsZeroCountPredicate.instance,
                encoder = IdentityMapper,
            ),
            AttributeFactory.create(
                rawSignal = ossSignalProvider.procCpuInfoV2Signal,
                attributeCode = "a16",
                scanner = ProcCpuInfoMapper.instance,
                encoder = CpuInfoMapper.instance,
            ),
            AttributeFactory.create(
                rawSignal = ossSignalProvider.sensorsSignal,
                attributeCode = "a13",
                scanner = SensorDataMapper.instance,
            ),
            AttributeFactory.create(
                rawSignal = ossSignalProvider.inputDevicesV2Signal,
                attributeCode = "a14",
                scanner = InputDeviceMapper.instance,
            ),
            AttributeFactory.create(
                rawSignal = ossSignalProvider.batteryHealthSignal,
                attributeCode = "a8",
                scanner = IsEmptyTextPredicate.instance,
                encoder = IdentityMapper,
            ),
            AttributeFactory.create(
                rawSignal = ossSignalProvider.batteryFullCapacitySignal,
                attributeCode = "a9",
                scanner = BatteryFullCapacityMapper.instance,
                encoder = IdentityMapper,
            ),
            AttributeFactory.create(
                rawSignal = ossSignalProvider.cameraListSignal,
                attributeCode = "a15",
                scanner = CameraInfoMapper.instance,
            ),
            AttributeFactory.create(
                rawSignal = ossSignalProvider.glesVersionSignal,
                attributeCode = "a10",
                scanner = IsEmptyNamePredicate.instance,
                encoder = IdentityMapper,
            ),
            AttributeFactory.create(
                rawSignal = ossSignalProvider.abiTypeSignal,
                attributeCode = "a11",
                scanner = StringIsEmptyPredicate,
                encoder = IdentityMapper,
            ),
            AttributeFactory.create(
                rawSignal = ossSignalProvider.coresCountSignal,
                attributeCode = "a12",
                scanner = ZeroIntPredicate,
                encoder = IdentityMapper,
            ),
            // stable
            run {
                // ComputationPool.compute returns the String directly, so the caller waits for
                // each request. The a17, a18 and a19 requests therefore finish one after another,
                // in list order.
                val task = StableFingerprintRequest(fingerprintCollector)
                val data: String = ComputationPool.compute<String>(task)
                AttributeFactory.create(
                    data,
                    attributeCode2 = "a17"
                )
            },
            // optimal
            run {
                // This entry is built the same way as the one above, but with the collector's
                // optimal request under code a18.
                val task = OptimalFingerprintRequest(fingerprintCollector)
                val data: String = ComputationPool.compute<String>(task)
                AttributeFactory.create(
                    data,
                    attributeCode2 = "a18"
                )
            },
            // unique
            run {
                // This entry is built the same way, but with the unique request under code a19.
                val task = UniqueFingerprintRequest(fingerprintCollector)
                val data: String = ComputationPool.compute<String>(task)
                AttributeFactory.create(
                    data,
                    attributeCode2 = "a19"
                )
            },
            fingerprintCollector.collectApplicationsSignals(),
            AccelerometerAttribute(
                fingerprintCollector.sensorData,
                if (fingerprintCollector.sensorData.accelerometerValues.isEmpty()) {
                    // The only failure test is an empty accelerometer list; any non-empty list
                    // counts as SUCCESS, whatever its values.
                    AttributeState.ERROR
                } else {
                    AttributeState.SUCCESS
                }
            ),
            GyroscopeAttribute(
                fingerprintCollector.sensorData,
                if (fingerprintCollector.sensorData.gyroscopeValues.isEmpty()) {
                    // The gyroscope follows the same rule: no samples means ERROR.
                    AttributeState.ERROR
                } else {
                    AttributeState.SUCCESS
                }
            ),
            IntegerAttribute(
                fingerprintCollector.userManagerInfo.usersCount,
                if (fingerprintCollector.userManagerInfo.usersCount == null) {
                    // Only null marks ERROR, so a count of 0 still reports SUCCESS.
                    AttributeState.ERROR
                } else {
                    AttributeState.SUCCESS
                }
            ),
            BooleanAttribute(
                fingerprintCollector.userManagerInfo.isUserRestricted,
                if (fingerprintCollector.userManagerInfo.isUserRestricted == null) {
                    // null means the value couldn't be read, whereas false is a valid reading that
                    // reports SUCCESS.
                    AttributeState.ERROR
                } else {
                    AttributeState.SUCCESS
                }
            ),
            FlagAttribute(
                fingerprintCollector.userManagerInfo.isUserManaged,
                if (fingerprintCollector.userManagerInfo.isUserManaged == null) {
                    // The same null-only rule applies here, so a false isUserManaged still reports
                    // SUCCESS.
                    AttributeState.ERROR
                } else {
                    AttributeState.SUCCESS
                }
            ),
            run {
                // The cast requires the provider to be PackageManagerInfoImpl, because its
                // packageManager is what performs the lookup.
                val packageManagerInfo = packageManagerInfoProvider as PackageManagerInfoImpl
                // Data directory of the parent app, or none if it can't be looked up
                val dataDir = runCatching {
                    // getApplicationInfo throws NameNotFoundException when parentAppName isn't
                    // installed. runCatching turns that exception, or any other, into
                    // DataDirInfo(null).
                    val applicationInfo: ApplicationInfo = packageManagerInfo.packageManager.getApplicationInfo(
                        parentAppName,
                        PackageManager.GET_META_DATA
                    )
                    DataDirInfo(applicationInfo.dataDir)
                }.getOrDefault(DataDirInfo(null))

                SignalValueAttribute(
                    dataDir,
                    if (dataDir.dataDir.isNullOrEmpty()) {
                        // Both a null path and an empty path count as ERROR.
                        AttributeState.ERROR
                    } else {
                        AttributeState.SUCCESS
                    }
                )
            }
        )

        // Any exception from the reader yields an empty Android ID instead of null. As a result
        // androidId is never null and can serve as the last fallback for primaryId.
        val androidId: String = try {
            AndroidIdReader(
                androidIdProvider
            ).invoke()
        } catch (e: Exception) {
            ""
        }
        val gsfId: String? = try {
            GsfIdReader(
                gsfIdProvider
            ).invoke()
        } catch (e: Exception) {
            // On failure the GSF ID is null, which makes primaryId skip this source.
            null
        }
        val widevineId: String? = try {
            MediaDrmIdReader(
                mediaDrmIdProvider
            ).invoke()
        } catch (e: Exception) {
            // On failure the MediaDrm ID is null, which has the same effect on primaryId.
            null
        }

        // Prefer the GSF ID, then the MediaDrm ID, then the Android ID
        val primaryId = when {
            // For example, if gsfId is null and widevineId is "abc", primaryId is "abc". If both
            // are null, primaryId is androidId, which is empty when its reader threw.
            gsfId != null -> gsfId
            widevineId != null -> widevineId
            else -> androidId
        }

        // All three raw IDs are sent separately alongside the chosen stableId. authToken goes out
        // as publicApiKey, and the enabled flag drives both collectBackgroundData here and
        // includeIpData in the parser.
        val request = SignalRequest(
            endpointUrl = requestConfig.endpointUrl,
            publicApiKey = requestConfig.authToken,

            androidId = androidId,
            installId = gsfId,
            appInstanceId = widevineId,
            stableId = primaryId,

            signals = attributes,
            integrationInfo = requestConfig.integrationInfo,
            tag = tags,
            version = requestConfig.version,
            packageName = requestConfig.appname,
            collectBackgroundData = requestConfig.enabled,

            linkedId = linkedId,
        )

        // send request
        val result = requestConfig.httpClient.send(request)
        // Only the raw body of the result is used, and a null body is treated as a network
        // failure.
        val body: ByteArray? = result.data

        // The parser's error and response are read only after body has been checked to be
        // non-null.
        val parser = FingerprintResponseParser(
            body = body,
            includeIpData = requestConfig.enabled,
            errorFactory = FingerprintErrorFactory()
        )

        if (body == null) {
            // A fresh NetworkError is logged with its description and request ID before the caller
            // is told.
            val e = NetworkError()
            client.logger.log(
                client,
                "Error: ${e.description} Request ID: ${e.requestId}"
            )
            errorListener(e)
            // Returning here guarantees that listener is never called for a request with no body.
            return
        }

        val error: Error? = parser.error
        val response: ZalmeZaProResponse? = parser.response
        // Success requires both no error and a non-null response; an error that comes with a
        // response still goes to errorListener.
        if (error == null && response != null) {
            listener(response)
        } else {
            // When the parser produced neither an error nor a response, UnknownError is reported
            // so that the caller still receives exactly one callback.
            val e = error ?: UnknownError()
            client.logger.log(
                client,
                "Error: ${e.description} Request ID: ${e.requestId}"
            )
            // The error is logged first and then reported, matching the null-body path above.
            errorListener(e)
        }
    }
}

/*
 * Builds the object graph behind the ZalmeZa interface: createInstance passes an ingress request
 * config, fingerprint dependencies, a config provider and a logger into VisitorIdClient. Every
 * private create helper builds a fresh object on each call, so separate instances share no
 * providers, HTTP clients or storage; only the logger field and the version string are shared
 * across the factory's output. The two HTTP clients differ only in payload codec: the ingress
 * client gets XorPayloadCodec, the config client gets null. createInterface separately builds a
 * ZalmeZaProWebInterface from its own identifier providers.
 */
package com.zalmeza.android.fpjs_pro

import android.content.Context
import android.hardware.SensorManager
import android.os.UserManager

import com.zalmeza.android.fingerprint.FingerprinterFactory
import com.zalmeza.android.fpjs_pro.client.ZalmeZaProWebInterface

import altanix.ConfigFetcher
import altanix.FetchConfigInteractor
import altanix.RequestConfig
import altanix.VisitorIdClient
import altanix.VisitorIdInteractor

import jalvera.ConfigDeobfuscator
import jalvera.ConfigFetchDependencies
import jalvera.ConfigProvider
import jalvera.Deobfuscator

import sdk.SdkInfo

import pelvizo.ConfigUrlCreator

import fpprom.FileStorageImpl
import fpprom.FileStorage

import logging.ErrorLogger
import logging.Logger

import lorvario.FingerprintDependencies
import lorvario.FingerprintVersions
import lorvario.SensorsDataCollectorBuilder

import identifiers.AndroidIdProvider
import identifiers.GsfIdProvider
import identifiers.MediaDrmIdProvider

import packagemanager.PackageManagerInfoImpl

import usermanager.UserManagerInfoProvider
import users.UserManagerInfoReader

import fpproo.HttpClient
import fpproo.HttpTransport

import fpprop.PayloadCodec
import fpprop.XorPayloadCodec

import app.codec.PayloadDecoder

/**
 * The entry point for the SDK, used mostly to create [ZalmeZa] instances.
 *
 * @param applicationContext [Context] instance used by the SDK modules that get created by the factory.
 */
public class ZalmeZaFactory(private val applicationContext: Context) {

    /**
     * Shared by both HTTP clients, while VisitorIdClient gets a separate ErrorLogger from
     * createLogger.
     */
    private val logger = ErrorLogger()
    /**
     * Sent both in RequestConfig and to ConfigUrlCreator, so the ingress request and the config
     * URL carry the same version string.
     */
    private val version = "2.3.0"

    /**
     * Creates a new instance of [ZalmeZa] implementation.
     *
     * @param configuration [Configuration] class instance with the API key and request parameters.
     * @return New instance of [ZalmeZa] implementation.
     */
    public fun createInstance(configuration: Configuration): ZalmeZa {
        // The API key is used twice: as authToken for ingress requests and as publicApiKey for
        // building the config URL.
        return VisitorIdClient(
            createApiInteractor(
                endpointUrl = configuration.endpointUrl,
                authToken = configuration.apiKey,
                extendedResponseFormat = configuration.extendedResponseFormat,
                integrationInfo = configuration.integrationInfo,
            ),
            createRawSignalProviderBuilder(),
            createConfigProvider(configuration.apiKey),
            createLogger()
        )
    }

    /**
     * Builds new identifier providers instead of reusing the ones from
     * createRawSignalProviderBuilder, and passes no HTTP client, config provider or logger, only
     * the key, endpoint and these providers.
     */
    public fun createInterface(configuration: Configuration = Configuration("")): ZalmeZaProWebInterface {
        val contentResolver = applicationContext.contentResolver
        val androidIdProvider = AndroidIdProvider(contentResolver = contentResolver)
        val gsfIdProvider = GsfIdProvider(contentResolver = contentResolver)
        val mediaDrmIdProvider = MediaDrmIdProvider()

        return ZalmeZaProWebInterface(
            configuration.apiKey,
            configuration.endpointUrl,
            androidIdProvider,
            gsfIdProvider,
            mediaDrmIdProvider
        )
    }

    private fun createLogger(): Logger {
        return ErrorLogger()
    }

    private fun createApiInteractor(
        endpointUrl: String,
        authToken: String,
        extendedResponseFormat: Boolean,
        integrationInfo: List<Pair<String, String>>
    ): VisitorIdInteractor {
        // extendedResponseFormat reaches RequestConfig under the parameter name enabled.
        return RequestConfig(
            httpClient = createIngressApiHttpClient(),
            endpointUrl = endpointUrl,
            authToken = authToken,
            version = version,
            appname = getAppId(),
            enabled = extendedResponseFormat,
            integrationInfo = integrationInfo
        )
    }

    /**
     * The Android and GSF id providers read through the application's ContentResolver, while
     * MediaDrmIdProvider takes no arguments.
     */
    private fun createRawSignalProviderBuilder(): FingerprintDependencies {
        val contentResolver = applicationContext.contentResolver
        val androidIdProvider = AndroidIdProvider(contentResolver = contentResolver)
        val gsfIdProvider = GsfIdProvider(contentResolver = contentResolver)
        val mediaDrmIdProvider = MediaDrmIdProvider()
        // from FINGERPRINT lib pull raw signal from the signals provider
        // The fingerprinter is pinned to configuration version 4 of the fingerprint library.
        val fingerprinter = FingerprinterFactory.getInstance(
            context = applicationContext,
            configuration = com.zalmeza.android.fingerprint.Configuration(version = FingerprintVersions.VERSION)
        )

        // The signals provider and the fingerprinter passed below come from the same
        // FingerprinterFactory call, so both use the same FingerprintVersions.VERSION
        // configuration.
        val fingerprintingSignalsProvider = fingerprinter.getFingerprintingSignalsProvider()

        return FingerprintDependencies(
            androidIdProvider = androidIdProvider,
            mediaDrmIdProvider = mediaDrmIdProvider,
            gsfIdProvider = gsfIdProvider,
            packageManagerInfoProvider = createPackageManagerInfoProvider(applicationContext),
            sensorsDataCollectorBuilder = createSensorsDataCollectorBuilder(applicationContext),
            userManagerInfoProvider = createUserManagerInfoProvider(),
            parentAppName = getAppId(),
            ossSignalProvider = fingerprintingSignalsProvider,
            fingerprinter = fingerprinter
        )
    }

    private fun createConfigProvider(publicApiKey: String): ConfigProvider {
        return ConfigFetchDependencies(
            fetchConfigInteractor = createFetchConfigInteractor(publicApiKey),
            fileStorage = createFileStorage(),
            configDeobfuscator = createConfigDeobfuscator()
        )
    }

    /**
     * Uses the client built with a null payloadCodec, unlike the ingress client used by
     * RequestConfig.
     */
    private fun createFetchConfigInteractor(publicApiKey: String): FetchConfigInteractor {
        return ConfigFetcher(
            httpClient = createNotObfuscatingHttpClient(),
            fetchConfigUrlCreator = createFetchConfigUrlCreator(publicApiKey)
        )
    }

    private fun createFetchConfigUrlCreator(publicApiKey: String): ConfigUrlCreator {
        return ConfigUrlCreator(
            publicApiKey = publicApiKey,
            version = version,
            endpointsRange = SdkInfo.endpointsRange
        )
    }

    private fun createFileStorage(): FileStorage {
        return FileStorageImpl(applicationContext)
    }

    private fun createConfigDeobfuscator(): Deobfuscator {
        return ConfigDeobfuscator(obfuscator = createProCDNObfuscator())
    }

    /**
     * Only this client receives the XorPayloadCodec, so ingress traffic alone passes through that
     * codec.
     */
    private fun createIngressApiHttpClient(): HttpTransport {
        return HttpClient(
            logger = logger,
            payloadCodec = createIngressApiObfuscator()
        )
    }

    private fun createNotObfuscatingHttpClient(): HttpTransport {
        return HttpClient(
            logger = logger,
            payloadCodec = null
        )
    }

    /**
     * The codec parameters are fixed here, so every ingress client built by any factory uses
     * identical settings.
     */
    private fun createIngressApiObfuscator(): PayloadCodec {
        return XorPayloadCodec(
            offsets = listOf<Byte>(3, 7),
            step = 7,
            limit = 127
        )
    }

    private fun createProCDNObfuscator(): PayloadCodec {
        return PayloadDecoder()
    }

    private fun createUserManagerInfoProvider(): UserManagerInfoProvider {
        // The cast requires the user service to be present; if getSystemService returned null, the
        // non-null `as` cast would throw and createInstance would fail.
        return UserManagerInfoReader(userManager = applicationContext.getSystemService(Context.USER_SERVICE) as UserManager)
    }

    /**
     * The package name from applicationInfo is used as appname for ingress requests and as
     * parentAppName in the fingerprint dependencies.
     */
    private fun getAppId(): String {
        return applicationContext.applicationInfo.packageName
    }

    /**
     * Same rule as the user service: a null sensor service makes the cast throw during
     * createInstance.
     */
    private fun createSensorsDataCollectorBuilder(context: Context): SensorsDataCollectorBuilder {
        return SensorsDataCollectorBuilder(
            sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        )
    }

    private fun createPackageManagerInfoProvider(context: Context) = PackageManagerInfoImpl(context.packageManager)
}

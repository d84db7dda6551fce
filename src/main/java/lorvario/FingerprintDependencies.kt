/*
 * Holds the providers, the sensor collector builder, the fingerprinter, the signals provider and
 * the parent app name, all as public read-only values for building a fingerprint collector.
 */
package lorvario

import com.zalmeza.android.fingerprint.Fingerprinter
import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintingSignalsProvider
import identifiers.AndroidIdProvider
import identifiers.GsfIdProvider
import identifiers.MediaDrmIdProvider
import jalvera.SensorConfig
import packagemanager.PackageManagerInfoProvider
import usermanager.UserManagerInfoProvider

public class FingerprintDependencies(
    public val androidIdProvider: AndroidIdProvider,
    public val gsfIdProvider: GsfIdProvider,
    public val mediaDrmIdProvider: MediaDrmIdProvider,
    public val packageManagerInfoProvider: PackageManagerInfoProvider,
    public val sensorsDataCollectorBuilder: SensorsDataCollectorBuilder,
    public val userManagerInfoProvider: UserManagerInfoProvider,
    public val parentAppName: String,
    public val ossSignalProvider: FingerprintingSignalsProvider,
    public val fingerprinter: Fingerprinter,
) {
    /**
     * Unlike the other values, this is mutable, is not a constructor parameter, and stays null
     * until assigned.
     */
    public var config: SensorConfig? = null
}

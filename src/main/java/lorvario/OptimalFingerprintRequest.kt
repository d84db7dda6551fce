/*
 * Used as a function value, it requests an OPTIMAL stability fingerprint at the fixed version and
 * passes the result to the given callback.
 */
package lorvario

import com.zalmeza.android.fingerprint.signal_providers.StabilityLevel
import concurrency.FingerprintCallback

public class OptimalFingerprintRequest(
    private val collector: FingerprintCollector,
) : (FingerprintCallback) -> Unit {
    override fun invoke(callback: FingerprintCallback) {
        collector.fingerprinter.getFingerprint(
            FingerprintVersions.VERSION,
            StabilityLevel.OPTIMAL,
        ) { fingerprint ->
            callback.onFingerprint(fingerprint)
        }
    }
}

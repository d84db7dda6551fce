/*
 * Used as a function value, it requests a STABLE stability fingerprint at the fixed version and
 * forwards it to the callback.
 */
package lorvario

import com.zalmeza.android.fingerprint.signal_providers.StabilityLevel
import concurrency.FingerprintCallback

public class StableFingerprintRequest(
    private val collector: FingerprintCollector,
) : (FingerprintCallback) -> Unit {
    public override fun invoke(callback: FingerprintCallback) {
        collector.fingerprinter.getFingerprint(
            FingerprintVersions.VERSION,
            StabilityLevel.STABLE,
        ) { fingerprint ->
            callback.onFingerprint(fingerprint)
        }
    }
}

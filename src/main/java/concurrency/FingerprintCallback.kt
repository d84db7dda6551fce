/*
 * Receives one fingerprint string; ComputationPool.compute blocks until onFingerprint is called.
 */
package concurrency

public interface FingerprintCallback {
    public fun onFingerprint(fingerprint: String)
}

package fppron

import concurrency.FingerprintCallback
import java.util.concurrent.CountDownLatch

internal object ComputationPool {
    /**
     * Runs the request and waits until it hands its value to the callback.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> compute(request: (FingerprintCallback) -> Unit): T {
        val latch = CountDownLatch(1)
        var result: String? = null
        request(object : FingerprintCallback {
            override fun onFingerprint(fingerprint: String) {
                result = fingerprint
                latch.countDown()
            }
        })
        latch.await()
        return result as T
    }
}

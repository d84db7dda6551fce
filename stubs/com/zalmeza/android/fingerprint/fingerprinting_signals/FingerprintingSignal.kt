// Stand-in for the fingerprint library: a signal holding its value.
package com.zalmeza.android.fingerprint.fingerprinting_signals

class FingerprintingSignal<T>(val value: T)

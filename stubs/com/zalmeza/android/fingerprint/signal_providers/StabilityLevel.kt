// Stand-in for the fingerprint library: how stable the signals of a fingerprint are.
package com.zalmeza.android.fingerprint.signal_providers

enum class StabilityLevel { STABLE, OPTIMAL, UNIQUE }

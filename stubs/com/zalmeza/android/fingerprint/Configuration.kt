// Stand-in for the fingerprint library: the configuration passed to FingerprinterFactory.
package com.zalmeza.android.fingerprint

class Configuration(val version: Int)

// Stand-in for the fingerprint library: creates a Fingerprinter for a context.
package com.zalmeza.android.fingerprint

import android.content.Context

object FingerprinterFactory {
    fun getInstance(context: Context, configuration: Configuration): Fingerprinter =
        Fingerprinter(context.applicationContext ?: context)
}

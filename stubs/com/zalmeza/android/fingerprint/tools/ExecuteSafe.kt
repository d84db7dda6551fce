// Stand-in for the fingerprint library: runs code and falls back to a default when it throws.
package com.zalmeza.android.fingerprint.tools

fun <T> executeSafe(code: () -> T, defaultValue: T): T =
    try {
        code()
    } catch (e: Throwable) {
        defaultValue
    }

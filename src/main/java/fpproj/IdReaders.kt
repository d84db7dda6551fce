/*
 * Wraps each identifier provider as a plain function, so ZalmeZaProWebInterface can call each one
 * inside its own try and fall back on failure. Only the Android ID reader has a non-null return
 * type.
 */
package fpproj

import identifiers.AndroidIdProvider
import identifiers.GsfIdProvider
import identifiers.MediaDrmIdProvider

internal class AndroidIdReader(private val provider: AndroidIdProvider) : () -> String {
    override fun invoke(): String = provider.getAndroidId()
}

internal class GsfIdReader(private val provider: GsfIdProvider) : () -> String? {
    override fun invoke(): String? = provider.getGsfAndroidId()
}

internal class MediaDrmIdReader(private val provider: MediaDrmIdProvider) : () -> String? {
    override fun invoke(): String? = provider.getMediaDrmId()
}

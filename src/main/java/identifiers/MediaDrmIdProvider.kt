package identifiers

import android.media.MediaDrm
import java.util.UUID

public class MediaDrmIdProvider {
    /**
     * The Widevine device unique ID in hex, or null where there is no Widevine DRM.
     */
    public fun getMediaDrmId(): String? = runCatching {
        val mediaDrm = MediaDrm(WIDEVINE_UUID)
        try {
            mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID).joinToString("") { "%02x".format(it) }
        } finally {
            mediaDrm.close()
        }
    }.getOrNull()

    private companion object {
        val WIDEVINE_UUID: UUID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")
    }
}

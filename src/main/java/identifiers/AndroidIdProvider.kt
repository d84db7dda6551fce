/*
 * Reads the device's Android ID from secure settings; ZalmeZaProWebInterface falls back to it when
 * neither the GSF nor the MediaDrm ID is available.
 */
package identifiers

import android.content.ContentResolver
import android.provider.Settings

public class AndroidIdProvider(private val contentResolver: ContentResolver) {
    /**
     * Settings.Secure.ANDROID_ID, or "" where it is unset.
     */
    public fun getAndroidId(): String =
        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}

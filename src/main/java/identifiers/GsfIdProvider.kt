package identifiers

import android.content.ContentResolver
import android.net.Uri

public class GsfIdProvider(private val contentResolver: ContentResolver) {
    /**
     * The android_id of the Google services content provider in hex, or null where there is no
     * such provider or it has no value.
     */
    public fun getGsfAndroidId(): String? {
        val cursor = contentResolver.query(GSF_URI, null, null, arrayOf("android_id"), null) ?: return null
        return cursor.use {
            if (it.moveToFirst() && it.columnCount >= 2) it.getString(1)?.toLong()?.let(java.lang.Long::toHexString) else null
        }
    }

    private companion object {
        val GSF_URI: Uri = Uri.parse("content://com.google.android.gsf.gservices")
    }
}

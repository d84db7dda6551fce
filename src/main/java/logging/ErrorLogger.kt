/*
 * Writes messages, prefixed with the caller's class name, to the Android error log line by line.
 */
package logging

import android.util.Log

public class ErrorLogger : Logger {
    override fun log(obj: Any, message: String) {
        val msg = "${obj::class.java.canonicalName}: $message"
        msg.split('\n').forEach { piece ->
            Log.e("ZalmeZa", piece)
        }
    }
}

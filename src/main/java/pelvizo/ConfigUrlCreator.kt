/*
 * Builds the settings URL from three inputs. An endpoint number chosen from the range for this key
 * fills the host, the key fills the path, and the client version is appended as ci.
 */
package pelvizo

import android.net.Uri
import endpoints.EndpointSelector

internal class ConfigUrlCreator(
    val publicApiKey: String,
    val version: String,
    val endpointsRange: IntRange
) {

    private val endpointUrlFormat = "https://n%d.fpconfig.net/settings_v1/%s/android"

    fun createUrl(): String {
        val endpoint = EndpointSelector.select(
            endpointsRange,
            publicApiKey
        )
        val url = String.format(
            endpointUrlFormat,
            endpoint,
            publicApiKey
        )
        val builder = Uri.parse(url).buildUpon()
        val ci = "android/${version}"
        builder.appendQueryParameter("ci", ci)
        return builder.build().toString()
    }

}

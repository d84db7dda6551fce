/*
 * Builds the HTTP request that posts collected attributes to the given endpoint as a version-2
 * JSON call. Both url and body are getters, so each read rebuilds them from the constructor
 * values. The url carries the client version and integration pairs as query parameters. The body
 * merges fixed identifier entries, options and every signal into one map keyed by short names.
 */
package minotec

import android.net.Uri
import galdazo.Attribute
import galdazo.AttributeState
import fpproo.HttpRequest
import org.json.JSONObject

internal class SignalRequest(
    private val endpointUrl: String,
    private val publicApiKey: String,
    private val androidId: String,
    private val installId: String?,
    private val appInstanceId: String?,
    private val stableId: String,
    private val signals: List<Attribute>,
    private val tag: Map<String, Any?>,
    private val version: String,
    private val packageName: String,
    private val collectBackgroundData: Boolean,
    private val integrationInfo: List<Pair<String, String?>>,
    private val linkedId: String
) : HttpRequest {

    override val url: String
        get() {
            val builder = Uri.parse(this.endpointUrl).buildUpon()
            val ci = "android/${version}"
            builder.appendQueryParameter("ci", ci)
            // Each pair adds its own ii parameter, so repeated keys are kept. A null second part
            // is written as text, so ("x", null) gives x/null.
            integrationInfo.forEach {
                builder.appendQueryParameter(
                    "ii",
                    "${it.first}/${it.second}")
            }
            return builder.build().toString()
        }

    override val apiVersion: Int = 2

    override val headers: Map<String, String> = mapOf("Content-Type" to "application/json")

    @Suppress("LongMethod", "ComplexMethod")
    override val body: Map<String, Any?>
        get() {
            // Gives s with the state code, and adds v only when the wrapped value is non-null.
            fun stateValue(attribute: Attribute) = listOfNotNull("s" to attribute.state.code,
                attribute.wrappedValue?.let { "v" to it }).toMap()

            val map = HashMap<String, Any?>()

            map += "s67" to mapOf(
                "v" to mapOf("deviceId" to stableId, "type" to "android"),
                "s" to AttributeState.SUCCESS.code
            )
            map += "a1" to mapOf("v" to androidId, "s" to AttributeState.SUCCESS.code)
            // A missing or empty identifier is reported with state -1
            map += if (installId.isNullOrEmpty()) {
                "a3" to mapOf("s" to AttributeState.ERROR.code)
            } else {
                "a3" to mapOf("s" to AttributeState.SUCCESS.code, "v" to installId)
            }
            map += if (appInstanceId.isNullOrEmpty()) {
                "a2" to mapOf("s" to AttributeState.ERROR.code)
            } else {
                "a2" to mapOf("s" to AttributeState.SUCCESS.code, "v" to appInstanceId)
            }

            map["c"] = publicApiKey
            map["url"] = packageName
            // Optional keys are left out rather than sent empty: cbd only when the flag is true,
            // lid and t only when non-empty.
            if (collectBackgroundData) {
                map["cbd"] = 1
            }
            if (linkedId.isNotEmpty()) {
                map["lid"] = linkedId
            }
            if (tag.isNotEmpty()) {
                map["t"] = tag
            }
            // Signals are written last, so a signal whose name equals a fixed key such as c or a1
            // replaces that entry.
            signals.forEach {
                map[it.name] = JSONObject(stateValue(it))
            }

            return map
        }

}

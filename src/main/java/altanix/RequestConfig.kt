/*
 * Bundles the transport, endpoint, token, version, app name, a flag and integration pairs that
 * VisitorIdTask reads to build and send its request.
 */
package altanix

import fpproo.HttpTransport

internal class RequestConfig(
    val httpClient: HttpTransport,
    val endpointUrl: String,
    val authToken: String,
    val version: String,

    val appname: String,
    val enabled: Boolean,
    val integrationInfo: List<Pair<String, String>>
) : VisitorIdInteractor {
}

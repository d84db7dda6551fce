/*
 * Pairs an HTTP transport with a config URL creator behind the FetchConfigInteractor type.
 */
package altanix

import pelvizo.ConfigUrlCreator
import fpproo.HttpTransport

internal class ConfigFetcher(
    val httpClient: HttpTransport,
    val fetchConfigUrlCreator: ConfigUrlCreator,
) : FetchConfigInteractor {
}

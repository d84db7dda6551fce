/*
 * Wraps the settings URL as a version-1 request with no headers and an empty body; the URL is
 * built once, at construction.
 */
package pelvizo

import fpproo.HttpRequest

internal class FetchConfigRequest(
    fetchConfigUrlCreator: ConfigUrlCreator
) : HttpRequest {

    override val url: String = fetchConfigUrlCreator.createUrl()

    override val apiVersion: Int = 1

    override val headers: Map<String, String> = emptyMap()

    override val body: Map<String, Any?>
        get() = emptyMap()
}

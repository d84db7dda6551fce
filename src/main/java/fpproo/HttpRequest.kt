/*
 * Describes one request; HttpClient GETs it when body is empty, otherwise POSTs it as JSON.
 */
package fpproo

internal interface HttpRequest {
    val url: String
    val apiVersion: Int
    val headers: Map<String, String>
    val body: Map<String, Any?>
}

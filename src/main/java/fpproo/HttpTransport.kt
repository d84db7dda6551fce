/*
 * Sends a request; HttpClient returns a ResponseBase with null data on failure instead of
 * throwing.
 */
package fpproo

internal interface HttpTransport {
    fun send(request: HttpRequest): ResponseBase
}

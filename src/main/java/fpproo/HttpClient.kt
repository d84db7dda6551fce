package fpproo

import fpprop.PayloadCodec
import logging.Logger
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * POSTs the request body as JSON, encoded with the payload codec where there is one, or GETs
 * when the body is empty. 4xx and 5xx bodies are handed back like any other.
 */
internal class HttpClient(
    private val logger: Logger,
    private val payloadCodec: PayloadCodec?,
) : HttpTransport {

    override fun send(request: HttpRequest): ResponseBase {
        return try {
            val connection = URL(request.url).openConnection() as HttpURLConnection
            request.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            val body = request.body
            if (body.isNotEmpty()) {
                val json = JSONObject(body).toString().toByteArray(Charsets.UTF_8)
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.outputStream.use { it.write(payloadCodec?.encode(json) ?: json) }
            }
            val stream = if (connection.responseCode >= 400) connection.errorStream else connection.inputStream
            ResponseBase(stream?.use { it.readBytes() } ?: ByteArray(0))
        } catch (e: Exception) {
            logger.log(this, "Request to ${request.url} failed: $e")
            ResponseBase(null)
        }
    }
}

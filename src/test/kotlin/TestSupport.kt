import com.sun.net.httpserver.HttpServer
import com.zalmeza.android.fpjs_pro.ZalmeZa
import fpprop.XorPayloadCodec
import org.json.JSONObject
import java.net.InetSocketAddress
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * An ingress that records each decoded request (query string and body) and answers one fixed
 * successful result, so tests can read what the SDK sent.
 */
internal class CapturingIngress : AutoCloseable {
    val requests = LinkedBlockingQueue<Pair<String, JSONObject>>()
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { exchange ->
            val body = XorPayloadCodec(listOf<Byte>(3, 7), 7, 127).decode(exchange.requestBody.readBytes())
            requests.add(exchange.requestURI.rawQuery to JSONObject(String(body)))
            val answer = """{"requestId":"r1","products":{"identification":{"data":{"result":{"visitorId":"v1"}}}}}"""
            exchange.sendResponseHeaders(200, answer.length.toLong())
            exchange.responseBody.use { it.write(answer.toByteArray()) }
        }
        start()
    }
    val url: String get() = "http://localhost:${server.address.port}/"

    fun next(): Pair<String, JSONObject> = requests.poll(30, TimeUnit.SECONDS)!!

    override fun close() = server.stop(0)
}

/**
 * A signal of a request body as its state and value.
 */
internal fun JSONObject.signal(name: String): Pair<Int, Any?> = getJSONObject(name).let { it.getInt("s") to it.opt("v") }

/**
 * One getVisitorId call; gives the response or the error.
 */
internal fun visit(client: ZalmeZa, tags: Map<String, Any> = emptyMap(), linkedId: String = ""): Any {
    val result = CompletableFuture<Any>()
    client.getVisitorId(tags, linkedId, { result.complete(it) }, { result.complete(it) })
    return result.get(60, TimeUnit.SECONDS)
}

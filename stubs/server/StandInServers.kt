// Stand-in for the identification ("ingress", plain HTTP) and settings (HTTPS) servers, on the
// JDK's own HTTP server: ingress computes a visitor ID from the request; settings serves a file.
package stubs.server

import app.codec.PayloadDecoder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import fpprop.XorPayloadCodec
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.security.MessageDigest
import java.security.Security
import java.time.Instant
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.random.Random

class StandInServers(
    private val keys: Set<String>,
    private val ingressPort: Int,
    private val settingsFile: File?,
    private val settingsPort: Int = 443,
) {
    private var ingress: HttpServer? = null
    private var settings: HttpsServer? = null
    private var executor: ExecutorService? = null
    private val ingressCodec = XorPayloadCodec(listOf<Byte>(3, 7), 7, 127)
    /**
     * Visits are kept only in this in-memory map, so every visitor is forgotten when the process
     * ends, and the map grows with each new visitor or key|visitor pair. A real identification
     * service keeps visitor history across restarts, so visitorFound and firstSeenAt here reflect
     * only the current run.
     */
    private val visits = HashMap<String, Pair<Instant, Instant>>() // visitor or key|visitor -> first, last

    /** The port the ingress server is bound to (the real one when started with 0). */
    val port: Int get() = ingress?.address?.port ?: ingressPort

    /** The settings server's bound port, or -1 when it isn't running. */
    val boundSettingsPort: Int get() = settings?.address?.port ?: -1

    /** Starts ingress, and settings when a settings file was given; on failure nothing stays bound. */
    @Synchronized
    fun start() {
        check(ingress == null) { "already started" }
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "stand-in").apply { isDaemon = true } }
        executor = pool
        try {
            ingress = HttpServer.create(InetSocketAddress(ingressPort), 0).apply { serve(pool, ::handleIngress) }
            if (settingsFile != null) {
                warmUpJsse()
                settings = HttpsServer.create(InetSocketAddress(settingsPort), 0).apply {
                    httpsConfigurator = HttpsConfigurator(sslContext())
                    serve(pool, ::handleSettings)
                }
            }
        } catch (e: Exception) {
            stop()
            throw e
        }
    }

    private fun HttpServer.serve(pool: ExecutorService, handle: (HttpExchange) -> Unit) {
        createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        executor = pool
        start()
    }

    @Synchronized
    fun stop() {
        ingress?.stop(0)
        settings?.stop(0)
        executor?.shutdownNow()
        ingress = null
        settings = null
        executor = null
    }

    // JSSE builds its named-curve table once per JVM with the first provider's AlgorithmParameters;
    // Conscrypt (first under Robolectric) rejects some curves, breaking JSSE for good: set it aside.
    private fun warmUpJsse() = synchronized(Security::class.java) {
        val providers = Security.getProviders().toList()
        val index = providers.indexOfFirst { it.name == "Conscrypt" }
        if (index >= 0) Security.removeProvider("Conscrypt")
        try {
            SSLContext.getInstance("TLS", "SunJSSE").apply { init(null, null, null) }.createSSLEngine()
        } finally {
            if (index >= 0) Security.insertProviderAt(providers[index], index + 1)
        }
    }

    // SunJSSE by name, so that Conscrypt (first under Robolectric) doesn't take the server side.
    private fun sslContext(): SSLContext {
        val file = File("stubs/settings-server.p12").takeIf { it.isFile }
            ?: File(settingsFile!!.absoluteFile.parentFile, "settings-server.p12") // beside stubs/settings.json
        val password = "changeit".toCharArray()
        val store = KeyStore.getInstance("PKCS12", "SUN")
        file.inputStream().use { store.load(it, password) }
        val kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE")
        kmf.init(store, password)
        return SSLContext.getInstance("TLS", "SunJSSE").apply { init(kmf.keyManagers, null, null) }
    }

    private fun handleIngress(ex: HttpExchange) {
        val ii = (ex.requestURI.rawQuery ?: "").split('&')
            .filter { it.startsWith("ii=") }
            .map { URLDecoder.decode(it.substring(3), Charsets.UTF_8) }
        val request = runCatching { JSONObject(String(ingressCodec.decode(ex.requestBody.readBytes()))) }.getOrNull()
        val requestId = "${System.currentTimeMillis()}.${Random.nextInt(100000, 1000000)}"
        val key = request?.optString("c", "") ?: ""
        val error = when {
            request == null -> "RequestCannotBeParsed" to "Request cannot be parsed"
            key.isEmpty() -> "TokenRequired" to "API key required"
            key !in keys -> "TokenNotFound" to "API key not found"
            else -> null
        }
        if (request == null) println("ingress error=RequestCannotBeParsed ii=$ii")
        else println(logLine(request, key, ii) + (error?.let { " error=${it.first}" } ?: ""))
        val answer = JSONObject().put("requestId", requestId)
        if (error != null) {
            answer.put("error", JSONObject().put("code", error.first).put("message", error.second))
        } else {
            val data = JSONObject().put("result", identify(request!!, key, ex))
            answer.put("products", JSONObject().put("identification", JSONObject().put("data", data)))
        }
        respond(ex, 200, answer.toString().toByteArray(), "application/json")
    }

    private fun logLine(request: JSONObject, key: String, ii: List<String>): String {
        val signals = request.keySet().filter { Regex("a\\d+|s67").matches(it) }
            .sortedBy { if (it == "s67") Int.MAX_VALUE else it.substring(1).toInt() }
            .joinToString(" ") { "$it=${request.optJSONObject(it)?.opt("s")}" }
        return "ingress key=$key lid=${request.opt("lid") ?: "-"} t=${request.optJSONObject("t") ?: "-"} ii=$ii $signals"
    }

    private fun identify(request: JSONObject, key: String, ex: HttpExchange): JSONObject {
        val deviceId = request.optJSONObject("s67")?.optJSONObject("v")?.optString("deviceId", "") ?: ""
        val fingerprint = request.optJSONObject("a17")?.optString("v", "") ?: ""
        val digest = MessageDigest.getInstance("SHA-256").digest("$deviceId|$fingerprint".toByteArray())
        val visitorId = digest.joinToString("") { "%02x".format(it) }.take(20)
        val now = Instant.now()
        val global = visit(visitorId, now)
        val subscription = visit("$key|$visitorId", now)
        // Confidence here is a fixed formula. Start from 1.0 and subtract 0.1 for each of a1, a2
        // and a3 that is absent, has an s other than 0, or has a null or empty v. With all three
        // failing the score is 0.7, so it never goes lower.
        val missing = listOf("a1", "a2", "a3").count { name ->
            val signal = request.optJSONObject(name)
            val v = signal?.opt("v")
            signal?.optInt("s", -1) != 0 || v == null || v == JSONObject.NULL || v.toString().isEmpty()
        }
        val result = JSONObject()
            .put("visitorId", visitorId)
            .put("visitorFound", global.second != null)
            .put("confidence", JSONObject().put("score", (10 - missing) / 10.0))
            .put("firstSeenAt", JSONObject()
                .put("global", global.first.toString()).put("subscription", subscription.first.toString()))
            // lastSeenAt is the previous visit; on a first visit there is none, so it is the current one.
            .put("lastSeenAt", JSONObject()
                .put("global", (global.second ?: now).toString())
                .put("subscription", (subscription.second ?: now).toString()))
            .put("ip", ex.remoteAddress.address.hostAddress)
        request.opt("lid")?.takeIf { it != JSONObject.NULL }?.let { result.put("linkedId", it.toString()) }
        request.optJSONObject("t")?.let { result.put("tags", it) }
        return result
    }

    /** Records a visit; returns (first visit, previous visit or null). */
    private fun visit(id: String, now: Instant): Pair<Instant, Instant?> = synchronized(visits) {
        val old = visits[id]
        visits[id] = (old?.first ?: now) to now
        (old?.first ?: now) to old?.second
    }

    private fun handleSettings(ex: HttpExchange) {
        val match = Regex("/settings_v1/([^/]+)/android/?").matchEntire(ex.requestURI.path)
        val key = match?.groupValues?.get(1)
        // Each accepted key gets the same settings file. An unknown key, a path that doesn't
        // match, or a file that can't be read all give 404 with an empty body.
        val body = if (key != null && key in keys) runCatching { settingsFile!!.readBytes() }.getOrNull() else null
        val status = if (body != null) 200 else 404
        println("settings key=${key ?: "-"} path=${ex.requestURI.path} status=$status")
        respond(ex, status, body?.let { PayloadDecoder().encode(it) } ?: ByteArray(0), "application/octet-stream")
    }

    private fun respond(ex: HttpExchange, status: Int, body: ByteArray, type: String) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.use { it.write(body) }
    }
}

fun main(args: Array<String>) {
    val keys = mutableSetOf<String>()
    var port = 8080
    var settings: File? = null
    var settingsPort = 443
    for (i in args.indices step 2) {
        val value = args.getOrNull(i + 1) ?: error("missing value after ${args[i]}")
        when (args[i]) {
            "--key" -> keys += value
            "--port" -> port = value.toInt()
            "--settings" -> settings = File(value)
            "--settings-port" -> settingsPort = value.toInt()
            else -> error("unknown argument ${args[i]}")
        }
    }
    val servers = StandInServers(keys, port, settings, settingsPort)
    servers.start()
    println("ingress listening on http://0.0.0.0:${servers.port}/ keys=$keys")
    if (settings != null) {
        println("settings listening on https://0.0.0.0:${servers.boundSettingsPort}/settings_v1/{key}/android file=$settings")
    }
    Thread.currentThread().join()
}

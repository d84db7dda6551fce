/*
 * Checks how the SDK reports failures, both through a full client call and by feeding raw bodies
 * straight to FingerprintResponseParser. The client tests run a real client against StandInServers
 * or against a port with nothing listening. They go through the shared visit helper and cast its
 * result to the expected Error class, so a result of the wrong type fails the test with a
 * ClassCastException. The parser tests build one parser per body through the private parse helper
 * and read its error property. No request is sent for those.
 */
import com.zalmeza.android.fpjs_pro.ApiKeyExpired
import com.zalmeza.android.fpjs_pro.ApiKeyNotFound
import com.zalmeza.android.fpjs_pro.ApiKeyRequired
import com.zalmeza.android.fpjs_pro.Configuration
import com.zalmeza.android.fpjs_pro.Error
import com.zalmeza.android.fpjs_pro.Failed
import com.zalmeza.android.fpjs_pro.HeaderRestricted
import com.zalmeza.android.fpjs_pro.InstallationMethodRestricted
import com.zalmeza.android.fpjs_pro.NetworkError
import com.zalmeza.android.fpjs_pro.NotAvailableForCrawlBots
import com.zalmeza.android.fpjs_pro.NotAvailableWithoutUA
import com.zalmeza.android.fpjs_pro.OriginNotAvailable
import com.zalmeza.android.fpjs_pro.RequestCannotBeParsed
import com.zalmeza.android.fpjs_pro.RequestTimeout
import com.zalmeza.android.fpjs_pro.ResponseCannotBeParsed
import com.zalmeza.android.fpjs_pro.SubscriptionNotActive
import com.zalmeza.android.fpjs_pro.TooManyRequest
import com.zalmeza.android.fpjs_pro.UnknownError
import com.zalmeza.android.fpjs_pro.UnsupportedVersion
import com.zalmeza.android.fpjs_pro.WrongRegion
import com.zalmeza.android.fpjs_pro.ZalmeZaFactory
import minotec.FingerprintErrorFactory
import minotec.FingerprintResponseParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import stubs.server.StandInServers
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class ErrorsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun `a key the server does not know ends in ApiKeyNotFound`() {
        // The server accepts only the key "K" while the client sends "other", so the key lookup
        // ends in ApiKeyNotFound. The try/finally stops the server even when the cast or the
        // assertion throws, so its port is not left open for later tests.
        val server = StandInServers(setOf("K"), 0, null).apply { start() }
        try {
            val client = ZalmeZaFactory(context).createInstance(Configuration("other", "http://localhost:${server.port}/"))
            val error = visit(client) as ApiKeyNotFound
            assertEquals("API key not found", error.description)
        } finally {
            server.stop()
        }
    }

    @Test
    fun `no server at the endpoint gives NetworkError, logged`() {
        // ServerSocket(0) takes a free port from the OS, and use closes it again at once. The
        // client then connects to a port that nothing listens on, and the connection is refused.
        val freePort = ServerSocket(0).use { it.localPort }
        val client = ZalmeZaFactory(context).createInstance(Configuration("K", "http://localhost:$freePort/"))
        val error = visit(client) as NetworkError
        // ShadowLog collects android.util.Log calls under Robolectric. No server answered, so the
        // logged line ends with "Request ID: Unknown" in place of a request ID.
        assertTrue(ShadowLog.getLogsForTag("ZalmeZa").any { it.msg.endsWith("Error: ${error.description} Request ID: Unknown") })
    }

    @Test
    fun `server error codes map to their Error classes`() {
        // The server codes do not always match the class names. Each Token code maps to an ApiKey
        // class, and TooManyRequests maps to TooManyRequest. SomethingNew, a code not in the
        // mapping, checks the fallback to UnknownError.
        val table = mapOf(
            "TooManyRequests" to TooManyRequest::class, "SubscriptionNotActive" to SubscriptionNotActive::class,
            "InstallationMethodRestricted" to InstallationMethodRestricted::class, "TokenRequired" to ApiKeyRequired::class,
            "RequestCannotBeParsed" to RequestCannotBeParsed::class, "RequestTimeout" to RequestTimeout::class,
            "NotAvailableForCrawlBots" to NotAvailableForCrawlBots::class, "HeaderRestricted" to HeaderRestricted::class,
            "WrongRegion" to WrongRegion::class, "OriginNotAvailable" to OriginNotAvailable::class,
            "TokenNotFound" to ApiKeyNotFound::class, "NotAvailableWithoutUA" to NotAvailableWithoutUA::class,
            "UnsupportedVersion" to UnsupportedVersion::class, "TokenExpired" to ApiKeyExpired::class,
            "Failed" to Failed::class, "SomethingNew" to UnknownError::class,
        )
        for ((code, errorClass) in table) {
            // The body has the shape {requestId, error: {code, message}}. The !! makes the test
            // fail at once if the parser gives no error.
            val error = parse("""{"requestId":"r9","error":{"code":"$code","message":"m"}}""").error!!
            // Passing the code as the assertion message names the entry that failed.
            assertEquals(code, errorClass, error::class)
            // Every error class, including UnknownError, carries the requestId taken from the
            // body.
            assertEquals("r9", error.requestId)
        }
    }

    @Test
    fun `an error that is not an object, a malformed body and no body give ResponseCannotBeParsed`() {
        // Here the error is a bare string rather than an object, so it is not mapped by its code
        // even though "TokenNotFound" is a known code.
        val notAnObject = parse("""{"requestId":"r9","error":"TokenNotFound"}""")
        assertEquals(ResponseCannotBeParsed::class, notAnObject.error!!::class)
        assertEquals("r9", notAnObject.error!!.requestId)
        assertNull(notAnObject.response)
        // "<html>" is not JSON at all, and it gives the same class as a malformed error field.
        assertEquals(ResponseCannotBeParsed::class, parse("<html>").error!!::class)
        // A null body, as when the server sends nothing back, also gives ResponseCannotBeParsed
        // rather than throwing.
        val noBody = FingerprintResponseParser(null, false, FingerprintErrorFactory())
        assertEquals(ResponseCannotBeParsed::class, noBody.error!!::class)
    }

    /**
     * The second argument is false here, as in the ResponseParserTest case where the IP fields are
     * not read.
     */
    private fun parse(body: String) = FingerprintResponseParser(body.toByteArray(), false, FingerprintErrorFactory())
}

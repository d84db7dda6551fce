/*
 * Runs full identification calls through ZalmeZaFactory. A round trip through StandInServers
 * checks that the visitor ID stays the same across calls and that tags and linkedId are echoed
 * back. CapturingIngress exposes the query string and the decoded body, so the tests can check the
 * key, the ID signals a1 to a3, s67 and the optional keys. ShadowWidevine and FakeGservices add a
 * MediaDrm ID and a GSF ID, showing which source becomes deviceId: GSF first, then MediaDrm, then
 * ANDROID_ID.
 */
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.media.MediaDrm
import android.net.Uri
import android.provider.Settings
import com.zalmeza.android.fpjs_pro.Configuration
import com.zalmeza.android.fpjs_pro.ZalmeZaFactory
import com.zalmeza.android.fpjs_pro.ZalmeZaProResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import stubs.server.StandInServers
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class VisitorIdTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun `a second visit gets the same visitor ID, found, with tags and linkedId echoed`() {
        val server = StandInServers(setOf("K"), 0, null).apply { start() }
        try {
            val configuration = Configuration("K", "http://localhost:${server.port}/", extendedResponseFormat = true)
            val client = ZalmeZaFactory(context).createInstance(configuration)
            val first = visit(client, mapOf("order" to "42"), "user-7") as ZalmeZaProResponse
            val second = visit(client, mapOf("order" to "42"), "user-7") as ZalmeZaProResponse

            // Both visits come from the same client, so the second is expected to see the visitor
            // the first one created. That gives the same ID with visitorFound false, then true,
            // while each call gets its own requestId.
            assertEquals(first.visitorId, second.visitorId)
            assertFalse(first.visitorFound)
            assertTrue(second.visitorFound)
            assertNotEquals(first.requestId, second.requestId)
            // The client reaches the server over localhost, so the address the server sees is the
            // loopback one.
            assertEquals("127.0.0.1", second.ipAddress)
            // asJson carries the linkedId and the tags passed to the call.
            val json = JSONObject(second.asJson)
            assertEquals("user-7", json.getString("linkedId"))
            assertEquals("42", json.getJSONObject("tags").getString("order"))
        } finally {
            server.stop()
        }
    }

    @Test
    fun `the request carries the ID states, the ii parameters and only the optional keys that are set`() {
        // Robolectric's settings provider stores this ANDROID_ID, so a1 and, with no other ID
        // source present, deviceId both come out as "a1d".
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1d")
        CapturingIngress().use { ingress ->
            val factory = ZalmeZaFactory(context)
            // Each integration pair becomes one ii query parameter, name/version in the order
            // given, with "/" percent-encoded as %2F.
            val extended = Configuration("K", ingress.url, true, listOf("shop" to "1.2", "cms" to "3"))
            visit(factory.createInstance(extended), mapOf("order" to "42"), "user-7")
            val (query, body) = ingress.next()

            // ci always comes first, followed by one ii per pair; compare with the plain
            // configuration below.
            assertEquals("ci=android%2F2.3.0&ii=shop%2F1.2&ii=cms%2F3", query)
            assertEquals("K", body.getString("c"))
            // a1 carries state 0 with the ANDROID_ID as its value.
            assertEquals(0 to "a1d", body.signal("a1"))
            // No Google services provider and no Widevine here: a2 and a3 carry no ID.
            assertEquals(-1 to null, body.signal("a2"))
            assertEquals(-1 to null, body.signal("a3"))
            // With neither a GSF ID nor a MediaDrm ID, deviceId in s67 falls back to the
            // ANDROID_ID.
            assertEquals("a1d", body.getJSONObject("s67").getJSONObject("v").getString("deviceId"))
            assertEquals(0, body.getJSONObject("s67").getInt("s"))
            // cbd is 1 when the third Configuration argument is true, and it is absent in the
            // default configuration below.
            assertEquals(1, body.getInt("cbd"))
            assertEquals("user-7", body.getString("lid"))
            assertEquals("42", body.getJSONObject("t").getString("order"))

            // A configuration with only the key and the URL, called without tags or a linkedId.
            visit(factory.createInstance(Configuration("K", ingress.url)))
            val (plainQuery, plain) = ingress.next()
            assertEquals("ci=android%2F2.3.0", plainQuery)
            // The optional keys are left out entirely, not sent empty.
            assertFalse(plain.has("cbd") || plain.has("lid") || plain.has("t"))
        }
    }

    /**
     * ShadowWidevine replaces MediaDrm for this whole test. The GSF provider is registered halfway
     * through, so the client first sees only a MediaDrm ID and then both.
     */
    @Test
    @Config(shadows = [ShadowWidevine::class])
    fun `the stable ID is the GSF ID, else the MediaDrm ID`() {
        CapturingIngress().use { ingress ->
            val client = ZalmeZaFactory(context).createInstance(Configuration("K", ingress.url))
            visit(client)
            val widevineOnly = ingress.next().second
            // The shadow's bytes 1, 2, -1 come out as lowercase hex of the unsigned bytes: 01, 02
            // and ff, giving "0102ff".
            assertEquals("0102ff", widevineOnly.getJSONObject("s67").getJSONObject("v").getString("deviceId"))
            assertEquals(0 to "0102ff", widevineOnly.signal("a2"))

            // Registers FakeGservices under the gservices authority. The client created earlier
            // sees it on its next call.
            Robolectric.setupContentProvider(FakeGservices::class.java, "com.google.android.gsf.gservices")
            visit(client)
            val both = ingress.next().second
            // FakeGservices answers "255", which comes out as "ff", the same number in hex. This
            // GSF ID now wins over the MediaDrm ID.
            assertEquals("ff", both.getJSONObject("s67").getJSONObject("v").getString("deviceId"))
            assertEquals(0 to "ff", both.signal("a3"))
        }
    }
}

/**
 * The constructor accepts any UUID without failing. getPropertyByteArray returns the same three
 * bytes for every property name, and close does nothing.
 */
@Implements(MediaDrm::class)
class ShadowWidevine {
    @Implementation
    protected fun __constructor__(uuid: UUID) {}

    @Implementation
    protected fun getPropertyByteArray(name: String): ByteArray = byteArrayOf(1, 2, -1)

    @Implementation
    protected fun close() {}
}

/**
 * Answers every query with one row. Its key is the first selection argument and its value is
 * "255". The !! throws if a query comes without selection arguments.
 */
class FakeGservices : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        MatrixCursor(arrayOf("key", "value")).apply { addRow(arrayOf(args!![0], "255")) }

    /**
     * The remaining ContentProvider operations are no-ops.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

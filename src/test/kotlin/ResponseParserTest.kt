/*
 * Parses one fixed identification body twice, once with the parser's second argument true and once
 * false, to show which response fields depend on it. With true, visitorFound, the IP address, the
 * OS fields and ipLocation are read from the body. With false they keep their placeholder values
 * even though the body holds them. requestId, visitorId and firstSeenAt are read either way.
 */
import minotec.FingerprintErrorFactory
import minotec.FingerprintResponseParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResponseParserTest {
    /**
     * The result sits under products.identification.data.result. subdivisions is an array with one
     * element.
     */
    private val body = """{"requestId":"r1","products":{"identification":{"data":{"result":{
        "visitorId":"v1","visitorFound":true,"confidence":{"score":0.9},"ip":"10.1.2.3","os":"Android","osVersion":"15",
        "firstSeenAt":{"global":"g1","subscription":"s1"},"lastSeenAt":{"global":"g2","subscription":"s2"},
        "ipLocation":{"accuracyRadius":5,"latitude":1.5,"longitude":2.5,"postalCode":"P","timezone":"Z",
          "city":{"name":"C"},"country":{"code":"CC","name":"Cn"},"continent":{"code":"EU","name":"Europe"},
          "subdivisions":[{"isoCode":"S1","name":"Sub"}]}}}}}}"""

    @Test
    fun `with IP data the extended fields are read`() {
        val response = FingerprintResponseParser(body.toByteArray(), true, FingerprintErrorFactory()).response!!
        assertEquals("r1", response.requestId)
        assertEquals("v1", response.visitorId)
        // A delta of 0.0 demands exact equality, which holds because the JSON 0.9 and the literal
        // parse to the same double.
        assertEquals(0.9, response.confidenceScore.score, 0.0)
        assertTrue(response.visitorFound)
        assertEquals("10.1.2.3", response.ipAddress)
        assertEquals("15", response.osVersion)
        assertEquals("s2", response.lastSeenAt.subscription)
        val location = response.ipLocation!!
        assertEquals(5, location.accuracyRadius)
        assertEquals("Cn", location.country.name)
        assertEquals("Europe", location.continent.name)
        // single() also fails the test unless the list has exactly one element.
        assertEquals("S1", location.subdivisions.single().isoCode)
    }

    @Test
    fun `without IP data those fields keep their placeholders`() {
        val response = FingerprintResponseParser(body.toByteArray(), false, FingerprintErrorFactory()).response!!
        assertEquals("v1", response.visitorId)
        assertEquals("g1", response.firstSeenAt.global)
        // The body says true, yet without IP data visitorFound stays false.
        assertFalse(response.visitorFound)
        // In Kotlin source "n\\a" is the three characters n, backslash, a.
        assertEquals("n\\a", response.ipAddress)
        assertEquals("n\\a", response.osName)
        assertNull(response.ipLocation)
    }
}

/*
 * Runs the SDK end to end under Robolectric, with system properties as its settings. It builds a
 * Configuration, gets a client from ZalmeZaFactory, asks for a visitor ID twice and prints each
 * outcome, then prints what the JavaScript bridge returns. Each request hands its two listeners a
 * CompletableFuture, so the test thread blocks until one of them completes it.
 */
import com.zalmeza.android.fpjs_pro.Configuration
import com.zalmeza.android.fpjs_pro.ZalmeZaFactory
import java.util.concurrent.CompletableFuture
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * What an app does with the SDK, run under Robolectric as the Android host. Settings come from -D
 * properties: apiKey, endpointUrl, tags (k=v,k=v), linkedId, extendedResponseFormat and
 * integrationInfo (name/version,name/version).
 */
@RunWith(RobolectricTestRunner::class)
class VisitorIdExample {
    @Test
    fun run() {
        val configuration = Configuration(
            apiKey = System.getProperty("apiKey", ""),
            endpointUrl = System.getProperty("endpointUrl", "http://localhost:8080/"),
            extendedResponseFormat = System.getProperty("extendedResponseFormat", "false").toBoolean(),
            integrationInfo = pairs("integrationInfo", '/'),
        )
        // Duplicate keys keep the last value given.
        val tags: Map<String, Any> = pairs("tags", '=').toMap()
        val linkedId = System.getProperty("linkedId", "")
        val factory = ZalmeZaFactory(RuntimeEnvironment.getApplication())
        val client = factory.createInstance(configuration)

        for (visit in 1..2) {
            // Either listener completes this future with one printable line, so get below waits
            // until the request finishes one way or the other.
            val done = CompletableFuture<String>()
            client.getVisitorId(tags, linkedId, { response ->
                done.complete(
                    "requestId=${response.requestId} visitorId=${response.visitorId} " +
                        "visitorFound=${response.visitorFound} confidence=${response.confidenceScore.score}\n" +
                        "asJson=${response.asJson}"
                )
            }, { error ->
                done.complete("error=${error::class.simpleName} description=${error.description}")
            })
            println("visit $visit: ${done.get()}")
            // The next visit comes a little later, after the settings fetched in the background.
            Thread.sleep(2000)
        }
        println("bridge: " + factory.createInterface(configuration).getDeviceData())
    }

    /**
     * Splits on commas and drops blank entries, so an unset property gives an empty list;
     * "a=1,b=2" with '=' gives (a,1),(b,2), and an entry without the separator gives the whole
     * entry as both key and value.
     */
    private fun pairs(property: String, separator: Char): List<Pair<String, String>> =
        System.getProperty(property, "").split(',').filter { it.isNotBlank() }
            .map { it.substringBefore(separator) to it.substringAfter(separator) }
}

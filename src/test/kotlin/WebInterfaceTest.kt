/*
 * Checks the bridge that createInterface returns. Its getDeviceData gives a JSON string holding
 * the configured key and endpoint, plus a deviceData object with the device ID and the type
 * "android". No request is made in this test.
 */
import android.provider.Settings
import com.zalmeza.android.fpjs_pro.Configuration
import com.zalmeza.android.fpjs_pro.ZalmeZaFactory
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WebInterfaceTest {
    @Test
    fun `the bridge gives the page the key, the endpoint and the device data`() {
        val context = RuntimeEnvironment.getApplication()
        // ANDROID_ID is set, so the expected deviceId is known when no other ID source is present.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1d")
        val bridge = ZalmeZaFactory(context).createInterface(Configuration("K", "https://ingress.example"))
        val data = JSONObject(bridge.getDeviceData())
        assertEquals("K", data.getString("apiKey"))
        // The endpoint is returned exactly as configured, without a trailing slash being added.
        assertEquals("https://ingress.example", data.getString("endpointUrl"))
        assertEquals("a1d", data.getJSONObject("deviceData").getString("deviceId"))
        assertEquals("android", data.getJSONObject("deviceData").getString("type"))
    }
}

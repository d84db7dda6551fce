/*
 * Checks the state and value that AttributeFactory.create gives for each scanner used with it.
 * Every attribute is built from a FingerprintingSignal under the code a0. The first test covers
 * scanners that judge a single reading, and the second covers the list path taken when no encoder
 * is passed.
 */
import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintingSignal
import com.zalmeza.android.fingerprint.info_providers.CpuInfo
import com.zalmeza.android.fingerprint.info_providers.SensorData
import galdazo.AttributeFactory
import galdazo.AttributeState
import galdazo.BatteryFullCapacityMapper
import galdazo.CpuInfoMapper
import galdazo.IdentityMapper
import galdazo.IsEmptyStringPredicate
import galdazo.IsZeroLongPredicate
import galdazo.ProcCpuInfoMapper
import galdazo.SensorDataMapper
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AttributeStatesTest {
    /**
     * The encoder defaults to IdentityMapper; passing null selects the list path instead.
     */
    private fun <T> create(value: T, scanner: (Nothing) -> Any?, encoder: ((Nothing) -> Any?)? = IdentityMapper) =
        AttributeFactory.create(FingerprintingSignal(value), "a0", scanner, encoder)

    @Test
    fun `with an encoder, an empty reading is an error and the encoded value is sent`() {
        assertEquals(AttributeState.ERROR, create("", IsEmptyStringPredicate.instance).state)
        assertEquals(AttributeState.SUCCESS, create("Pixel", IsEmptyStringPredicate.instance).state)
        assertEquals(AttributeState.ERROR, create(0L, IsZeroLongPredicate.instance).state)
        // 0.0 is at most zero, so the scanner returns true and the state is ERROR; 4000.0 returns
        // false, which gives SUCCESS.
        assertEquals(AttributeState.ERROR, create(0.0, BatteryFullCapacityMapper.instance).state)
        assertEquals(AttributeState.SUCCESS, create(4000.0, BatteryFullCapacityMapper.instance).state)
        // With no common info and one empty processor block, ProcCpuInfoMapper finds no line at
        // all, so the state is ERROR.
        assertEquals(AttributeState.ERROR, create(CpuInfo(emptyList(), listOf(emptyList())), ProcCpuInfoMapper.instance, CpuInfoMapper.instance).state)
        val cpu = create(CpuInfo(emptyList(), listOf(listOf("model" to "x"))), ProcCpuInfoMapper.instance, CpuInfoMapper.instance)
        assertEquals(AttributeState.SUCCESS, cpu.state)
        // Pins the exact JSON that CpuInfoMapper produces for one processor with a single model
        // line.
        assertEquals("""{"c":{},"r":{"model":"x"},"u":[{}]}""", cpu.wrappedValue.toString())
    }

    @Test
    fun `without an encoder, the list is mapped element by element and an empty one is an error`() {
        // An empty list maps to an empty list, so the state is ERROR.
        assertEquals(AttributeState.ERROR, create(emptyList<SensorData>(), SensorDataMapper.instance, null).state)
        val sensors = create(listOf(SensorData("gyro", "acme")), SensorDataMapper.instance, null)
        assertEquals(AttributeState.SUCCESS, sensors.state)
        // The mapped element is read back from the JSONArray, where SensorDataMapper has put the
        // second SensorData field under v.
        assertEquals("acme", ((sensors.wrappedValue as JSONArray).getJSONObject(0)).getString("v"))
    }
}

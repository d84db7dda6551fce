/*
 * Turns an InputDeviceData into a map with the vendor under "v" and the name under "n". Other or
 * null input makes the cast throw.
 */
package galdazo

import com.zalmeza.android.fingerprint.info_providers.InputDeviceData

internal class InputDeviceMapper : (Any?) -> Any?
{
    override fun invoke(value: Any?): Any
    {
        return (value as InputDeviceData).let { mapOf("v" to it.vendor, "n" to it.name) }
    }
    
    companion object {
        val instance: InputDeviceMapper = InputDeviceMapper()
    }
}

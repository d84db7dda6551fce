/*
 * Turns a CameraInfo into a map of its name, type and orientation under keys "n", "t" and "o". Any
 * other input, or null, makes the cast throw.
 */
package galdazo

import com.zalmeza.android.fingerprint.info_providers.CameraInfo

internal class CameraInfoMapper : (Any?) -> Any?
{
    override fun invoke(value: Any?): Any
    {
        return (value as CameraInfo)
            .let { mapOf("n" to it.cameraName, "t" to it.cameraType, "o" to it.cameraOrientation) }
    }
    
    companion object {
        val instance: CameraInfoMapper = CameraInfoMapper()
    }
}

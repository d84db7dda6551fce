/*
 * Turns a CpuInfo into a map with the common info under "c", the pairs found on every processor
 * under "r", and each processor's remaining pairs under "u". A pair counts as shared when its
 * occurrence count equals the processor count.
 */
package galdazo

import com.zalmeza.android.fingerprint.info_providers.CpuInfo

internal class CpuInfoMapper : (Any?) -> Any?
{
    override fun invoke(value: Any?): Any
    {
        val info = value as CpuInfo
        val commonInfo = info.commonInfo
        val cpuCount = info.perProcessorInfo.size
        
        // Entries present on every processor are reported once; their keys are dropped per processor
        val commonCpuInfo = info.perProcessorInfo
        .flatten()
        .groupBy { it }
            .filter { it.value.size == cpuCount }
            .keys
        // Dropping goes by key. For example, if ("mhz", 1) appears on both of two processors,
        // "mhz" is removed from each processor's list, even where that processor also has another
        // "mhz" pair.
        val commonCpuKeys = commonCpuInfo.map { it.first }.toSet()
            
        val perProcessorInfo = info.perProcessorInfo
        .map { processorInfo ->
            processorInfo.filter { it.first !in commonCpuKeys }
        }
        
        return mapOf(
            "c" to commonInfo.toMap(),
            "r" to commonCpuInfo.toMap(),
            "u" to perProcessorInfo.map { it.toMap() }
        )
    }
    
    companion object {
        val instance: CpuInfoMapper = CpuInfoMapper()
    }
}

package galdazo

import com.zalmeza.android.fingerprint.info_providers.CpuInfo

internal class ProcCpuInfoMapper : (Any?) -> Any?
{
    override fun invoke(p1: Any?): Any
    {
        // True when /proc/cpuinfo gave no line at all. Non-CpuInfo input throws.
        return p1.let { it as CpuInfo }.let { it.commonInfo.isEmpty() && it.perProcessorInfo.all { p -> p.isEmpty() } }
    }
    
    companion object {
        val instance: ProcCpuInfoMapper = ProcCpuInfoMapper()
    }
}

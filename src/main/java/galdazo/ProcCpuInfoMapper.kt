package galdazo

import com.zalmeza.android.fingerprint.info_providers.CpuInfo

internal class ProcCpuInfoMapper : (Any?) -> Any?
{
    override fun invoke(value: Any?): Any
    {
        // True when /proc/cpuinfo gave no line at all. Non-CpuInfo input throws.
        return (value as CpuInfo).let { it.commonInfo.isEmpty() && it.perProcessorInfo.all { p -> p.isEmpty() } }
    }
    
    companion object {
        val instance: ProcCpuInfoMapper = ProcCpuInfoMapper()
    }
}

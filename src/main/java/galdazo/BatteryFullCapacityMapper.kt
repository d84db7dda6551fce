package galdazo

internal class BatteryFullCapacityMapper : (Any?) -> Any?
{
    override fun invoke(p1: Any?): Any
    {
        // A capacity of zero or less means it could not be read. Non-Number input throws.
        return p1.let { it as Number }.toDouble() <= 0.0
    }
    
    companion object {
        val instance: BatteryFullCapacityMapper = BatteryFullCapacityMapper()
    }
}

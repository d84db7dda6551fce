package galdazo

internal class BatteryFullCapacityMapper : (Any?) -> Any?
{
    override fun invoke(value: Any?): Any
    {
        // A capacity of zero or less means it could not be read. Non-Number input throws.
        return (value as Number).toDouble() <= 0.0
    }
    
    companion object {
        val instance: BatteryFullCapacityMapper = BatteryFullCapacityMapper()
    }
}

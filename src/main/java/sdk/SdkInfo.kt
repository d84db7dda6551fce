package sdk

internal object SdkInfo {
    /**
     * The k of the settings hosts n<k>.fpconfig.net.
     */
    val endpointsRange: IntRange = 1..3
}

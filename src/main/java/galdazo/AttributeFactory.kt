package galdazo

import com.zalmeza.android.fingerprint.fingerprinting_signals.FingerprintingSignal

internal object AttributeFactory {
    /**
     * With an encoder, the value sent is encoder(value) and the state is ERROR where the scanner
     * finds the reading empty. Without one, the signal is a list whose elements the scanner maps,
     * and the state is ERROR where the list is empty.
     */
    @Suppress("UNCHECKED_CAST")
    fun create(
        rawSignal: FingerprintingSignal<*>,
        attributeCode: String,
        scanner: (Nothing) -> Any?,
        encoder: ((Nothing) -> Any?)? = null,
    ): Attribute {
        val value = rawSignal.value
        val scan = scanner as (Any?) -> Any?
        if (encoder == null) {
            val mapped = ListMapper(scan).invoke(value) as List<*>
            return Attribute(attributeCode, mapped, stateOf(mapped.isEmpty()))
        }
        return Attribute(attributeCode, (encoder as (Any?) -> Any?).invoke(value), stateOf(scan(value) == true))
    }

    /**
     * For the fingerprints, which are sent as they are.
     */
    fun create(value: String, attributeCode2: String): Attribute =
        Attribute(attributeCode2, value, AttributeState.SUCCESS)

    private fun stateOf(empty: Boolean) = if (empty) AttributeState.ERROR else AttributeState.SUCCESS
}

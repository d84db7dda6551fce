package galdazo

/**
 * The state sent with each signal as "s".
 */
internal enum class AttributeState(val code: Int) {
    SUCCESS(0),
    ERROR(-1),
}

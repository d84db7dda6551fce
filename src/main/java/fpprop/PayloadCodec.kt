package fpprop

/**
 * Turns a request or settings payload into its wire form and back.
 */
internal interface PayloadCodec {
    fun encode(data: ByteArray): ByteArray

    fun decode(data: ByteArray): ByteArray
}

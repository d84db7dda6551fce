package fpprop

/**
 * XORs byte i with (offsets[i % offsets.size] + step * (i / offsets.size)) % limit, so encoding
 * twice gives the bytes back and decode is the same operation as encode.
 */
internal class XorPayloadCodec(
    private val offsets: List<Byte>,
    private val step: Int,
    private val limit: Int,
) : PayloadCodec {
    override fun encode(data: ByteArray): ByteArray = xor(data)

    override fun decode(data: ByteArray): ByteArray = xor(data)

    private fun xor(data: ByteArray): ByteArray = ByteArray(data.size) { i ->
        val key = (offsets[i % offsets.size] + step * (i / offsets.size)) % limit
        (data[i].toInt() xor key).toByte()
    }
}

package app.codec

import fpprop.PayloadCodec
import fpprop.XorPayloadCodec

/**
 * The codec of the settings blob that the settings server sends and fpblob.bin stores.
 */
internal class PayloadDecoder : PayloadCodec by XorPayloadCodec(listOf<Byte>(11, 5, 17), 13, 251)

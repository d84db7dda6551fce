package fpproo

/**
 * A response body; null when the exchange itself failed.
 */
internal open class ResponseBase(val data: ByteArray?)

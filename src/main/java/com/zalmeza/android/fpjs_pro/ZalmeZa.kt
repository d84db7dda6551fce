package com.zalmeza.android.fpjs_pro

/**
 * Entry point for SDK users.
 * Use [ZalmeZaFactory.createInstance] to get the implementation.
 *
 * The listener will be called with a [ZalmeZaProResponse] instance in case of success,
 * or an [Error] instance in case of failure.
 */
public interface ZalmeZa {
    /**
     * Overloads differ only in whether tags, linkedId and an error listener are passed; results
     * arrive through callbacks.
     */
    public fun getVisitorId(listener: (result: ZalmeZaProResponse) -> Unit)

    public fun getVisitorId(
        listener: (result: ZalmeZaProResponse) -> Unit,
        errorListener: (errorResult: Error) -> Unit
    )

    public fun getVisitorId(
        tags: Map<String, Any>,
        listener: (result: ZalmeZaProResponse) -> Unit,
        errorListener: (errorResult: Error) -> Unit
    )

    public fun getVisitorId(
        linkedId: String,
        listener: (result: ZalmeZaProResponse) -> Unit,
        errorListener: (errorResult: Error) -> Unit
    )

    /**
     * Takes both tags and linkedId; tag values are typed Any.
     */
    public fun getVisitorId(
        tags: Map<String, Any>,
        linkedId: String,
        listener: (result: ZalmeZaProResponse) -> Unit,
        errorListener: (errorResult: Error) -> Unit
    )
}

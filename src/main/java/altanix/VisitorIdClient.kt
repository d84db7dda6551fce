/*
 * Exposes the ZalmeZa getVisitorId overloads, and every overload funnels into the four-argument
 * form, which only queues a VisitorIdTask on the shared ThreadPools executor. The client holds the
 * interactor, signal dependencies, config provider and logger, and the task reads them back from
 * it. Results therefore never come back as return values: they reach callers later through the
 * listener or errorListener, called from the executor thread.
 */
package altanix

import com.zalmeza.android.fpjs_pro.Error
import com.zalmeza.android.fpjs_pro.ZalmeZa
import com.zalmeza.android.fpjs_pro.ZalmeZaProResponse
import com.zalmeza.android.fpjs_pro.UnknownError
import logging.Logger
import lorvario.FingerprintDependencies
import concurrency.ThreadPools
import jalvera.ConfigProvider

internal class VisitorIdClient(
    val interactor: VisitorIdInteractor,
    val rawSignalProviderBuilder: FingerprintDependencies,

    val configProvider: ConfigProvider,
    val logger: Logger,
) : ZalmeZa {
    /**
     * Passes no tags, an empty linkedId and DefaultErrorListener, so failures go to that default
     * handler and not to the caller.
     */
    override fun getVisitorId(listener: (ZalmeZaProResponse) -> Unit) {
        getVisitorId(mapOf(), listener, DefaultErrorListener)
    }

    override fun getVisitorId(
        listener: (ZalmeZaProResponse) -> Unit,
        errorListener: (Error) -> Unit
    ) {
        getVisitorId(mapOf(), listener, errorListener)
    }

    /**
     * The tags-only form passes an empty linkedId, the same value the other overloads use when
     * none is given.
     */
    override fun getVisitorId(
        tags: Map<String, Any>,
        listener: (ZalmeZaProResponse) -> Unit,
        errorListener: (Error) -> Unit
    ) {
        getVisitorId(tags, "", listener, errorListener)
    }

    override fun getVisitorId(
        linkedId: String,
        listener: (ZalmeZaProResponse) -> Unit,
        errorListener: (Error) -> Unit
    ) {
        getVisitorId(mapOf(), linkedId, listener, errorListener)
    }

    override fun getVisitorId(
        tags: Map<String, Any>,
        linkedId: String,
        listener: (ZalmeZaProResponse) -> Unit,
        errorListener: (Error) -> Unit
    ) {
        // Only scheduling happens here. If execute throws, for example because the task is
        // rejected, the failure is caught and reported; otherwise the work and its callbacks run
        // later.
        val result = runCatching {
            ThreadPools.executor.execute(
                VisitorIdTask(this, tags, linkedId, errorListener, listener)
            )
        }
        if (result.isFailure) {
            val exception = result.exceptionOrNull()
            // exceptionOrNull is non-null here because isFailure was checked, and its toString
            // becomes the UnknownError description.
            errorListener(UnknownError(description = exception.toString()))
        }
    }
}

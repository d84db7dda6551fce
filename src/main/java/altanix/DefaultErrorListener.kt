package altanix

import com.zalmeza.android.fpjs_pro.Error

/**
 * The error listener of the one-argument getVisitorId. VisitorIdTask has already logged the error
 * through ErrorLogger, so nothing is left to do with it here.
 */
internal object DefaultErrorListener : (Error) -> Unit {
    override fun invoke(error: Error) {}
}

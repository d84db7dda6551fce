package com.zalmeza.android.fpjs_pro

/**
 * An [Error] variant representing a server-side timeout.
 *
 * @param requestId your request identifier.
 * @param errorDescription contains a detailed description of the error event that occurred.
 */
public class RequestTimeout(
    requestId: String,
    errorDescription: String?
) : Error(requestId, errorDescription)

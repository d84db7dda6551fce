package com.zalmeza.android.fpjs_pro

/**
 * An [Error] variant representing an exceeded rate limit.
 *
 * @param requestId your request identifier.
 * @param errorDescription contains a detailed description of the error event that occurred.
 */
public class TooManyRequest(
    requestId: String,
    errorDescription: String?
) : Error(requestId, errorDescription)

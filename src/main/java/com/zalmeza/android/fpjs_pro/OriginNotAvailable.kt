package com.zalmeza.android.fpjs_pro

/**
 * An [Error] variant representing a request refused for its origin.
 *
 * @param requestId your request identifier.
 * @param errorDescription contains a detailed description of the error event that occurred.
 */
public class OriginNotAvailable(
    requestId: String,
    errorDescription: String?
) : Error(requestId, errorDescription)

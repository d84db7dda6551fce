package com.zalmeza.android.fpjs_pro

/**
 * An [Error] variant representing a request that got no answer from the server.
 *
 * @param requestId your request identifier.
 * @param errorDescription contains a detailed description of the error event that occurred.
 */
public class NetworkError(
    requestId: String = "Unknown",
    errorDescription: String? = "Network error"
) : Error(requestId, errorDescription)

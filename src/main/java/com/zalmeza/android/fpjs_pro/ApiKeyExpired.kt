package com.zalmeza.android.fpjs_pro

/**
 * An [Error] variant representing expired API key.
 *
 * @param requestId your request identifier.
 * @param errorDescription contains a detailed description of the error event that occurred.
 */
public class ApiKeyExpired(
    requestId: String,
    errorDescription: String?
) : Error(requestId, errorDescription)

package com.zalmeza.android.fpjs_pro

/**
 * An [Error] variant representing an agent version the server does not support.
 *
 * @param requestId your request identifier.
 * @param errorDescription contains a detailed description of the error event that occurred.
 */
public class UnsupportedVersion(
    requestId: String,
    errorDescription: String?
) : Error(requestId, errorDescription)

package com.zalmeza.android.fpjs_pro

/**
 * An [Error] variant representing failed execution.
 *
 * @param requestId your request identifier.
 * @param errorDescription contains a detailed description of the error event that occurred.
 */
public class Failed(
    requestId: String,
    errorDescription: String?
) : Error(requestId, errorDescription)

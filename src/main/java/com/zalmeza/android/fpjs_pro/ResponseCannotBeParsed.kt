package com.zalmeza.android.fpjs_pro

/**
 * An [Error] variant representing a response that is not the expected JSON.
 *
 * @param requestId your request identifier.
 * @param errorDescription contains a detailed description of the error event that occurred.
 */
public class ResponseCannotBeParsed(
    requestId: String,
    errorDescription: String? = "Response cannot be parsed"
) : Error(requestId, errorDescription)

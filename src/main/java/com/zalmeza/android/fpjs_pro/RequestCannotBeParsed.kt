package com.zalmeza.android.fpjs_pro

/**
 * An [Error] variant representing a request the server could not parse.
 *
 * @param requestId your request identifier.
 * @param errorDescription contains a detailed description of the error event that occurred.
 */
public class RequestCannotBeParsed(
    requestId: String,
    errorDescription: String?
) : Error(requestId, errorDescription)

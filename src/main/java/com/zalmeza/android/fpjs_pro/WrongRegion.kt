package com.zalmeza.android.fpjs_pro

/**
 * An [Error] variant representing a request sent to the wrong region.
 *
 * @param requestId your request identifier.
 * @param errorDescription contains a detailed description of the error event that occurred.
 */
public class WrongRegion(
    requestId: String,
    errorDescription: String?
) : Error(requestId, errorDescription)

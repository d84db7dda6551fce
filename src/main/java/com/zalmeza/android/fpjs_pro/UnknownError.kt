package com.zalmeza.android.fpjs_pro

/**
 * An [Error] variant representing a failure of no known kind.
 *
 * @param requestId your request identifier.
 * @param description contains a detailed description of the error event that occurred.
 */
public class UnknownError(
    requestId: String = "Unknown",
    description: String? = "Unknown error"
) : Error(requestId, description)

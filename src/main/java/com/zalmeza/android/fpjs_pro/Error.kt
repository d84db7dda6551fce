package com.zalmeza.android.fpjs_pro

/**
 * A class representing an error response from the API.
 *
 * @param requestId your request identifier.
 * @param description contains a detailed description of the error event that occurred.
 */
public sealed class Error(
    public val requestId: String = "Unknown",
    public val description: String? = "Unknown",
)

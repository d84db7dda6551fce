package com.zalmeza.android.fpjs_pro

/**
 * An [Error] variant representing an installation method that is not allowed.
 *
 * @param requestId your request identifier.
 * @param errorDescription contains a detailed description of the error event that occurred.
 */
public class InstallationMethodRestricted(
    requestId: String,
    errorDescription: String?
) : Error(requestId, errorDescription)

package com.zalmeza.android.fpjs_pro

/**
 * An [Error] variant representing an inactive subscription.
 *
 * @param requestId your request identifier.
 * @param errorDescription contains a detailed description of the error event that occurred.
 */
public class SubscriptionNotActive(
    requestId: String,
    errorDescription: String?
) : Error(requestId, errorDescription)

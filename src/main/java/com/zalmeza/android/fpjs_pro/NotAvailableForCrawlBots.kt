package com.zalmeza.android.fpjs_pro

/**
 * An [Error] variant representing a request refused for a crawl bot.
 *
 * @param requestId your request identifier.
 * @param errorDescription contains a detailed description of the error event that occurred.
 */
public class NotAvailableForCrawlBots(
    requestId: String,
    errorDescription: String?
) : Error(requestId, errorDescription)

package com.zalmeza.android.fpjs_pro

/**
 * A successful identification. Without the extended response format, visitorFound, ipAddress,
 * osName and osVersion keep their placeholders and ipLocation is null.
 */
public data class ZalmeZaProResponse(
    val requestId: String,
    val visitorId: String,
    val confidenceScore: ConfidenceScore,
    val visitorFound: Boolean,
    val ipAddress: String,
    val ipLocation: IpLocation?,
    val osName: String,
    val osVersion: String,
    val firstSeenAt: Timestamp,
    val lastSeenAt: Timestamp,
    /**
     * The whole result object as the server sent it.
     */
    val asJson: String,
)

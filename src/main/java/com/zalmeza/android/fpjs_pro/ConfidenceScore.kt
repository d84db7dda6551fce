package com.zalmeza.android.fpjs_pro

/**
 * Holds only the score; no range is checked or enforced here.
 */
public data class ConfidenceScore(
    /**
     * A score that shows the confidence in the visitorId.
     */
    val score: Double
)

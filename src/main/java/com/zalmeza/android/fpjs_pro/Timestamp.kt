package com.zalmeza.android.fpjs_pro

/**
 * When a visitor was seen, across all subscriptions and within yours.
 */
public data class Timestamp(
    val global: String,
    val subscription: String,
)

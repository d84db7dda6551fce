package fppron

import org.json.JSONObject

// Each reader gives null when the key is absent or holds a value of another type.

internal fun JSONObject.getStringOrNull(key: String): String? = opt(key) as? String

internal fun JSONObject.getBooleanOrNull(key: String): Boolean? = opt(key) as? Boolean

internal fun JSONObject.getIntOrNull(key: String): Int? = opt(key) as? Int

internal fun JSONObject.getLongOrNull(key: String): Long? = when (val value = opt(key)) {
    is Int -> value.toLong()
    is Long -> value
    else -> null
}

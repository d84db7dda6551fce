package com.zalmeza.android.fpjs_pro.client

import android.webkit.JavascriptInterface
import fpproj.AndroidIdReader
import fpproj.GsfIdReader
import fpproj.MediaDrmIdReader
import identifiers.AndroidIdProvider
import identifiers.GsfIdProvider
import identifiers.MediaDrmIdProvider
import org.json.JSONObject

/**
 * The bridge an app hands to WebView.addJavascriptInterface, so that the page's JavaScript gets
 * the API key, the endpoint URL and the device data.
 */
public class ZalmeZaProWebInterface(
    private val apiKey: String,
    private val endpointUrl: String,
    private val androidIdProvider: AndroidIdProvider,
    private val gsfIdProvider: GsfIdProvider,
    private val mediaDrmIdProvider: MediaDrmIdProvider,
) {
    /**
     * A JSON string; deviceData has the shape of signal s67, with the stable ID chosen as for a
     * visitor ID request: the GSF ID, else the MediaDrm ID, else the Android ID.
     */
    @JavascriptInterface
    public fun getDeviceData(): String {
        val androidId = try { AndroidIdReader(androidIdProvider).invoke() } catch (e: Exception) { "" }
        val gsfId = try { GsfIdReader(gsfIdProvider).invoke() } catch (e: Exception) { null }
        val mediaDrmId = try { MediaDrmIdReader(mediaDrmIdProvider).invoke() } catch (e: Exception) { null }
        val deviceId = gsfId ?: mediaDrmId ?: androidId
        return JSONObject()
            .put("apiKey", apiKey)
            .put("endpointUrl", endpointUrl)
            .put("deviceData", JSONObject().put("deviceId", deviceId).put("type", "android"))
            .toString()
    }
}

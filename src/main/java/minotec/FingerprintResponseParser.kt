/*
 * Parses a JSON reply body during construction, leaving exactly one of response or error set. The
 * init block reads requestId first. A body with an "error" key goes to parseError, which maps the
 * error code to a typed Error. Any other body goes to parseResult, which reads the visitor
 * identification from products.identification.data.result. Any exception on the way, such as
 * invalid JSON or a missing required field, ends in ResponseCannotBeParsed, carrying whatever
 * requestId had been read. IP, location and OS fields are read only when includeIpData is true.
 */
package minotec

import android.os.Build
import com.zalmeza.android.fpjs_pro.ApiKeyExpired
import com.zalmeza.android.fpjs_pro.ApiKeyNotFound
import com.zalmeza.android.fpjs_pro.ApiKeyRequired
import com.zalmeza.android.fpjs_pro.ConfidenceScore
import com.zalmeza.android.fpjs_pro.Error
import com.zalmeza.android.fpjs_pro.Failed
import com.zalmeza.android.fpjs_pro.ZalmeZaProResponse
import com.zalmeza.android.fpjs_pro.HeaderRestricted
import com.zalmeza.android.fpjs_pro.InstallationMethodRestricted
import com.zalmeza.android.fpjs_pro.IpLocation
import com.zalmeza.android.fpjs_pro.NotAvailableForCrawlBots
import com.zalmeza.android.fpjs_pro.NotAvailableWithoutUA
import com.zalmeza.android.fpjs_pro.OriginNotAvailable
import com.zalmeza.android.fpjs_pro.RequestCannotBeParsed
import com.zalmeza.android.fpjs_pro.RequestTimeout
import com.zalmeza.android.fpjs_pro.ResponseCannotBeParsed
import com.zalmeza.android.fpjs_pro.SubscriptionNotActive
import com.zalmeza.android.fpjs_pro.Timestamp
import com.zalmeza.android.fpjs_pro.TooManyRequest
import com.zalmeza.android.fpjs_pro.UnknownError
import com.zalmeza.android.fpjs_pro.UnsupportedVersion
import com.zalmeza.android.fpjs_pro.WrongRegion
import fpproo.ResponseBase
import org.json.JSONArray
import org.json.JSONObject
import java.util.LinkedList

internal class FingerprintResponseParser(body: ByteArray?, val includeIpData: Boolean, val errorFactory: ErrorFactory) :
    ResponseBase(body) {

    /**
     * Set from parseResult on success. Reset to null whenever parsing fails.
     */
    var response: ZalmeZaProResponse? = null
    var error: Error? = null

    init {
        val json: JSONObject
        var requestId = ""
        // A null body is parsed as an empty object. That object has no error key, so parseResult
        // throws on the missing products field and the outcome is ResponseCannotBeParsed.
        val bodyText = if (body != null) String(body) else "{}"

        val parsed = try {
            json = JSONObject(bodyText)
            // Read before branching so the fallback error can still carry the id. optString does
            // not throw when the key is absent.
            requestId = json.optString("requestId")
            // The branches are exclusive: a body containing "error" is never parsed as a result,
            // even if it also has products.
            if (json.has("error")) error = parseError(requestId, json) else response = parseResult(requestId, json)
            true
        } catch (ex: Exception) {
            false
        }

        // Reached only after an exception, so any partial state is cleared and the error keeps the
        // requestId read so far.
        if (!parsed) {
            response = null
            error = ResponseCannotBeParsed(requestId)
        }
    }

    /**
     * Only the nested result object and visitorId are required. A missing one throws
     * JSONException, which the init block turns into ResponseCannotBeParsed. Most other fields
     * fall back to defaults.
     */
    fun parseResult(requestId: String, json: JSONObject): ZalmeZaProResponse {
        val result = json
            .getJSONObject("products")
            .getJSONObject("identification")
            .getJSONObject("data")
            .getJSONObject("result")

        val visitorId = result.getString("visitorId")

        val confidence = result.optJSONObject("confidence")
        // A missing confidence object or a missing score both give 0.0.
        val confidenceScore = confidence?.optDouble("score", 0.0) ?: 0.0
        val confidenceResult = ConfidenceScore(confidenceScore)

        val firstSeenJson = result.optJSONObject("firstSeenAt")
        // An absent timestamp object gives the placeholder n\a for both parts. A present object
        // missing a key gives optString's empty result instead.
        val firstSeenGlobal = firstSeenJson?.optString("global") ?: "n\\a"
        val firstSeenSubscription = firstSeenJson?.optString("subscription") ?: "n\\a"

        val firstSeenAt = Timestamp(firstSeenGlobal, firstSeenSubscription)

        val lastSeenJson = result.optJSONObject("lastSeenAt")
        val lastSeenGlobal = lastSeenJson?.optString("global") ?: "n\\a"
        val lastSeenSubscription = lastSeenJson?.optString("subscription") ?: "n\\a"

        val lastSeenAt = Timestamp(lastSeenGlobal, lastSeenSubscription)

        // These defaults are returned unchanged when includeIpData is false. In that case
        // visitorFound is false, ipLocation is null and ip, os and osVersion are n\a.
        var visitorFound = false
        var ip = "n\\a"
        var ipLocation: IpLocation? = null
        var os = "n\\a"
        var osVersion = "n\\a"

        if (includeIpData) {
            visitorFound = result.optBoolean("visitorFound", false)
            ip = result.optString("ip", "n\\a")

            val location = result.optJSONObject("ipLocation")
            // Each location field defaults on its own. A missing ipLocation object therefore still
            // yields an IpLocation filled with zeros and n\a, not null.
            val accuracyRadius = location?.optInt("accuracyRadius", 0) ?: 0
            val latitude = location?.optDouble("latitude", 0.0) ?: 0.0
            val longitude = location?.optDouble("longitude", 0.0) ?: 0.0
            val postalCode = location?.optString("postalCode", "n\\a") ?: "n\\a"
            val timezone = location?.optString("timezone", "n\\a") ?: "n\\a"
            val cityJson = location?.optJSONObject("city")
            val city = IpLocation.City(cityJson?.optString("name", "n\\a") ?: "n\\a")
            val countryJson = location?.optJSONObject("country")
            val country = IpLocation.Country(
                countryJson?.optString("code", "n\\a") ?: "n\\a",
                countryJson?.optString("name", "n\\a") ?: "n\\a"
            )

            val continentJson = location?.optJSONObject("continent")
            val continent = IpLocation.Continent(
                continentJson?.optString("code", "n\\a") ?: "n\\a",
                continentJson?.optString("name", "n\\a") ?: "n\\a"
            )

            // An absent subdivisions array becomes an empty one, so the loop runs zero times and
            // the list stays empty.
            val subdivisionsJson = location?.optJSONArray("subdivisions") ?: JSONArray(arrayOf<JSONObject>())
            val subdivisions = LinkedList<IpLocation.Subdivisions>()

            for (i in 0 until subdivisionsJson.length()) {
                // Each subdivision entry supplies isoCode and name, and a missing key falls back
                // to n\a. Entries keep the array's order.
                val isoCode = subdivisionsJson.optJSONObject(i).optString("isoCode", "n\\a")
                val name = subdivisionsJson.optJSONObject(i).optString("name", "n\\a")

                subdivisions.add(IpLocation.Subdivisions(isoCode, name))
            }

            ipLocation = IpLocation(
                accuracyRadius,
                latitude,
                longitude,
                postalCode,
                timezone,
                city,
                country,
                continent,
                subdivisions
            )

            // Without an "os" key the value is "Android".
            os = result.optString("os", "Android")
            // Without an osVersion key, the device's own Build.VERSION.CODENAME is used in place
            // of a server value.
            osVersion = result.optString("osVersion", Build.VERSION.CODENAME)
        }
        // The argument order must match the constructor. The last argument keeps the whole result
        // object as JSON text.
        return ZalmeZaProResponse(
            requestId,
            visitorId,
            confidenceResult,
            visitorFound,
            ip,
            ipLocation,
            os,
            osVersion,
            firstSeenAt,
            lastSeenAt,
            result.toString()
        )
    }

    /**
     * Builds a typed Error from the error object's code and message, keeping requestId in every
     * case.
     */
    fun parseError(requestId: String, json: JSONObject): Error {
        // A missing code matches no branch below and ends in UnknownError.
        val errorCode = json.getJSONObject("error").optString("code")
        // A null fallback leaves an absent message null, so the default messages below apply.
        val errorMessage = json.getJSONObject("error").optString("message", null)

        // Most branches prefer the server message over a built-in default. WrongRegion,
        // TokenExpired, Failed and unknown codes always use fixed text. The codes TokenRequired,
        // TokenNotFound and TokenExpired map to the ApiKey error types, and TooManyRequests maps
        // to TooManyRequest.
        return when (errorCode) {
            "TooManyRequests" -> TooManyRequest(requestId, errorMessage ?: "Too many requests, rate limit exceeded")
            "SubscriptionNotActive" -> SubscriptionNotActive(requestId, errorMessage ?: "Subscription is not active")
            "InstallationMethodRestricted" -> InstallationMethodRestricted(
                requestId,
                errorMessage ?: "The installation method of the agent is not allowed for the customer"
            )

            "TokenRequired" -> ApiKeyRequired(requestId, errorMessage ?: "API key required")
            "RequestCannotBeParsed" -> RequestCannotBeParsed(requestId, errorMessage ?: "Request cannot be parsed")
            "RequestTimeout" -> RequestTimeout(requestId, errorMessage ?: "Server-side timeout")
            "NotAvailableForCrawlBots" -> NotAvailableForCrawlBots(
                requestId,
                errorMessage ?: "Not available for crawl bots"
            )

            "HeaderRestricted" -> HeaderRestricted(
                requestId,
                errorMessage ?: "Not available with restricted header"
            )

            "WrongRegion" -> WrongRegion(requestId, "Wrong region")
            "OriginNotAvailable" -> OriginNotAvailable(requestId, errorMessage ?: "Not available for this origin")
            "TokenNotFound" -> ApiKeyNotFound(requestId, errorMessage ?: "API key not found")
            "NotAvailableWithoutUA" -> NotAvailableWithoutUA(
                requestId,
                errorMessage ?: "Not available when User-Agent is unspecified"
            )

            "UnsupportedVersion" -> UnsupportedVersion(
                requestId,
                errorMessage ?: "Android agent version not supported"
            )

            "TokenExpired" -> ApiKeyExpired(requestId, "API key expired")
            "Failed" -> Failed(requestId, "Request failed")
            else -> UnknownError(requestId, "Unknown error.")
        }
    }
}

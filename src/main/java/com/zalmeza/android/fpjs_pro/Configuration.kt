package com.zalmeza.android.fpjs_pro

/**
 * What [ZalmeZaFactory.createInstance] needs to build a client.
 *
 * @param apiKey your public API key.
 * @param endpointUrl the identification endpoint the requests go to.
 * @param extendedResponseFormat whether the response carries the IP and OS fields.
 * @param integrationInfo name/version pairs sent along as `ii` parameters.
 */
public class Configuration(
    public val apiKey: String,
    public val endpointUrl: String = DEFAULT_ENDPOINT_URL,
    public val extendedResponseFormat: Boolean = false,
    public val integrationInfo: List<Pair<String, String>> = emptyList(),
) {
    public companion object {
        public const val DEFAULT_ENDPOINT_URL: String = "https://api.zalmeza.com"
    }
}

/*
 * Holds the geolocation of a request's IP, which ZalmeZaProResponse carries as ipLocation; it is
 * null there without the extended response format.
 */
package com.zalmeza.android.fpjs_pro

/**
 * Where the request's IP address is located.
 */
public data class IpLocation(
    val accuracyRadius: Int,
    val latitude: Double,
    val longitude: Double,
    val postalCode: String,
    val timezone: String,
    val city: City,
    val country: Country,
    val continent: Continent,
    val subdivisions: List<Subdivisions>,
) {
    public data class City(val name: String)

    public data class Country(val code: String, val name: String)

    public data class Continent(val code: String, val name: String)

    /**
     * One element of the subdivisions list, keyed by its ISO code.
     */
    public data class Subdivisions(val isoCode: String, val name: String)
}

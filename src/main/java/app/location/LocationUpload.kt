/*
 * Holds one latitude and longitude pair as two Double values.
 */
package app.location

data class LocationUpload(
    val lat: Double,
    val lng: Double,
)

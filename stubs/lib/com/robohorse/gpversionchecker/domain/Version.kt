// Stand-in for gpversionchecker's Version (com.robohorse.gpversionchecker, not served here): what
// the store page says of the newest version.
package com.robohorse.gpversionchecker.domain

import java.io.Serializable

data class Version(
    val newVersionCode: String?,
    val changes: String?,
    val needToUpdate: Boolean
) : Serializable

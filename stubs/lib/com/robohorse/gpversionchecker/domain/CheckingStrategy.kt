// Stand-in for gpversionchecker's CheckingStrategy (com.robohorse.gpversionchecker, not served here).
package com.robohorse.gpversionchecker.domain

enum class CheckingStrategy {
    ALWAYS, ONE_PER_VERSION, ONE_PER_DAY, ONE_PER_VERSION_PER_DAY
}

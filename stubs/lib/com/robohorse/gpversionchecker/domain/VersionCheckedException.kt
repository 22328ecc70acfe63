// Stand-in for gpversionchecker's VersionCheckedException (com.robohorse.gpversionchecker, not
// served here): this version was already reported.
package com.robohorse.gpversionchecker.domain

class VersionCheckedException : Exception()

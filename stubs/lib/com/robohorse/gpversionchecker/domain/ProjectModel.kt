// Stand-in for gpversionchecker's ProjectModel (com.robohorse.gpversionchecker, not served here):
// the app to look up in the store and the version installed.
package com.robohorse.gpversionchecker.domain

class ProjectModel(val packageName: String, val storeUrl: String, val currentVersion: String?)

/*
 * Holds fixed build values for the certification package. These are compile-time constants, so
 * classes that use them must be recompiled when a value changes.
 */
package com.velmebex.identity.certification;

public final class CertificationConstants {
    public static final String PACKAGE_NAME = "com.velmebex.identity.certification";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG_ENABLED = false;
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String LANGUAGE = "th";
}

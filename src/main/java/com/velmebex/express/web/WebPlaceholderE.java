/*
 * Declares an empty final class with no fields or methods.
 */
package com.velmebex.express.web;

public final class WebPlaceholderE {
}

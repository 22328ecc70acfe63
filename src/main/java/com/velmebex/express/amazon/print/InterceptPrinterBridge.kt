/*
 * Single-method callback contract that accepts a PrintAction and returns nothing.
 */
package com.velmebex.express.amazon.print

interface InterceptPrinterBridge {
     fun printAction(action: PrintAction)
}

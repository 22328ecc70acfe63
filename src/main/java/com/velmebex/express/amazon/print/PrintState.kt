/*
 * Lists seven printer stages, from Init to AfterPrint, in declaration order.
 */
package com.velmebex.express.amazon.print

enum class PrintState {
    Init,
    BeforeConnect,
    Connect,
    AfterConnect,
    BeforePrint,
    Print,
    AfterPrint
}

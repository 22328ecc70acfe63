/*
 * Marks PackingActivityBase for Hilt injection and adds no members of its own.
 */
package com.velmebex.express.amazon.packing

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PackingActivity : PackingActivityBase() {
}

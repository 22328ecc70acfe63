/*
 * Open activity base marked as a Hilt injection entry point.
 */
package com.velmebex.express.amazon.common

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
open class BaseActivity : HiltBaseActivity()

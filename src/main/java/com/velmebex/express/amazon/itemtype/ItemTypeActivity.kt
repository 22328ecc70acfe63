/*
 * A Hilt entry point that adds nothing to ItemTypeBaseActivity.
 */
package com.velmebex.express.amazon.itemtype

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ItemTypeActivity:ItemTypeBaseActivity(){

}

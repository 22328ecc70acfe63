/*
 * Hilt entry-point activity that takes all its behaviour from MainActivityBase.
 */
package com.velmebex.express.amazon.main

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity :MainActivityBase(){

}

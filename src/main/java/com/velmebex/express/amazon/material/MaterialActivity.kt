/*
 * Hilt-injected activity inheriting all its screen behaviour from BaseMaterialActivity.
 */
package com.velmebex.express.amazon.material

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MaterialActivity : BaseMaterialActivity()

/*
 * A serializable value holding a package's width, length, height, image and type.
 */
package com.velmebex.express.amazon.dialog.adapter

import java.io.Serializable

data class NewSizeBean(val width : Int, val length : Int, val height : Int, val image : Int,val type : String) : Serializable

package com.velmebex.express.web.image

/** The images the page asks to browse (fle_browseImg), and the one to show first. */
data class WebImageData(val imageArr: List<String>?, val index: Int = 0)

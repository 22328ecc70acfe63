/*
 * Mutable per-page web view settings: title shown with back and empty text, no new page, no zoom.
 */
package web.intercept

data class WebMetaData(
    var titleVisible: Boolean = true,
    var withTitleBack: Boolean = true,
    var titleText: String = "",
    var overrideInNewPage: Boolean = false,
    var zoomable: Boolean = false
)

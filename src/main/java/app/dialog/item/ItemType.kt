/*
 * Integer view-type codes that SizeDialogAdapter maps its item classes to.
 */
package app.dialog.item

val NOMAL = 0
val TITLE = 1
val SUBTITLE = 2
val ENVELOP = 3

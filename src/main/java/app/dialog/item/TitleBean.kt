/*
 * TITLE list item whose equality and hash depend only on its title text.
 */
package app.dialog.item

data class TitleBean(val title: String):AdapterItem(TITLE) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TitleBean) return false

        if (title != other.title) return false

        return true
    }

    /**
     * Matches equals, so two titles with the same title hash alike.
     */
    override fun hashCode(): Int {
        return title.hashCode()
    }

}

/*
 * Declares one nullable View property, containerView, for implementers to provide.
 */
package app.ui.container

import android.view.View

interface ContainerHolder {

    val containerView: View?
}

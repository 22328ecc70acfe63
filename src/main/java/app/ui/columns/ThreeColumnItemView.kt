/*
 * A LinearLayout row that inflates three_column_listitem_layout into itself and splits the space
 * among three text columns by the given weights, with an optional arrow at the end. setViewsStyle
 * can later restyle the text of all three columns at once.
 */
package app.ui.columns

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velmebex.express.amazon.R

class ThreeColumnItemView(
  context: Context,
  val columnOneWeight: Float,
  val columnTwoWeight: Float,
  val columnThreeWeight: Float,
  val arrowVisible: Boolean = true) : LinearLayout(context) {

  /**
   * Kotlin assigns the constructor properties before init blocks run, so the weights and
   * arrowVisible are already set when the layout is built.
   */
  init {
    inflateLayout(context)
  }

  fun inflateLayout(context: Context) {
    LayoutInflater.from(context).inflate(R.layout.three_column_listitem_layout, this, true)
    val columnOne = findViewById<TextView>(R.id.columnOne)
    val columnTwo = findViewById<TextView>(R.id.columnTwo)
    val columnThree = findViewById<TextView>(R.id.columnThree)
    val arrowView = findViewById<ImageView>(R.id.arrowView)

    (columnOne.layoutParams as LayoutParams).weight = columnOneWeight
    (columnTwo.layoutParams as LayoutParams).weight = columnTwoWeight
    (columnThree.layoutParams as LayoutParams).weight = columnThreeWeight
    // INVISIBLE keeps the arrow's space, so columns line up across rows with and without an arrow.
    arrowView.visibility = if (arrowVisible) View.VISIBLE else View.INVISIBLE

  }


  /**
   * Looks the three columns up again on each call and applies the given text appearance style
   * resource to all of them.
   */
  fun setViewsStyle(style: Int) {
    val columnOne = findViewById<TextView>(R.id.columnOne)
    val columnTwo = findViewById<TextView>(R.id.columnTwo)
    val columnThree = findViewById<TextView>(R.id.columnThree)
    columnOne.setTextAppearance(context, style)
    columnTwo.setTextAppearance(context, style)
    columnThree.setTextAppearance(context, style)
  }

}

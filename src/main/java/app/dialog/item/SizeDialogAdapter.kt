/*
 * Shows a mixed list of size choices, envelope choices, titles and subtitles, where a click leaves
 * the tapped size or envelope row checked and clears the earlier one. getItemViewType maps each
 * item class to a type code, onCreateViewHolder picks a layout and holder class for that code, and
 * fillData binds by holder class, casting the item to the matching bean. checkPosition is shared
 * between binding and the click handlers: a click unchecks the recorded item, checks the new one
 * and refreshes the list a moment later. Touches on a checkbox are routed to the row's click, so
 * both paths run the same selection logic.
 */
package app.dialog.item

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import app.dialog.item.EnvelopBean as EnvelopeBean
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.amazon.login.data.model.LoginResData

class SizeDialogAdapter : ItemListAdapter<AdapterItem>(R.layout.size_dialog_item) {
    /**
     * Read once when the adapter is built, so later changes to the stored user are not seen by
     * rows bound afterwards.
     */
    val userInfo: LoginResData? = UserDataServiceFileImpl.getInstance().getUserInfo()

    /**
     * Index of the checked size or envelope row, or -1 when none is known. It is set both on bind,
     * for items already checked, and on click.
     */
    var checkPosition = -1

    override fun getItemViewType(position: Int): Int {
        // Items of any other class fall back to NOMAL and get a NormalViewHolder.
        return when (mDatas?.get(position)) {
            is SizeBean -> NOMAL
            is TitleBean -> TITLE
            is SubTitleBean -> SUBTITLE
            is EnvelopeBean -> ENVELOP
            else -> NOMAL
        }
    }

    interface OnDismissListener {
        fun onDisMiss(weight: Int, length: Int?, width: Int?, height: Int?)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun fillData(holder: BaseViewHolder, position: Int, data: AdapterItem) {
        // The holder class comes from onCreateViewHolder, which follows getItemViewType, so each
        // cast below matches the item at this position.
        if (holder is SizeDialogAdapter.NormalViewHolder) {
            val item = data as SizeBean
            holder.findView<ImageView>(R.id.image).setImageResource(item.image)
            val checkBox = holder.findView<CheckBox>(R.id.checkbox)
            checkBox.tag = position
            holder.findView<CheckBox>(R.id.checkbox).isChecked = item.isChecked
            // Rebinding a checked row records its position again, so checkPosition follows the
            // data after updateData or addData.
            if (item.isChecked) {
                checkPosition = position
            }
            val text = holder.findView<TextView>(R.id.size)
            // When the profile's cp_tag_num is 6, the label also shows the sum of width, length
            // and height in parentheses. A missing user or profile gives the plain label.
            val isUS = userInfo?.profile?.cp_tag_num == 6

            val sizeBuild = StringBuilder()
            if (!isUS) {
                sizeBuild.append(item.width).append("*").append(item.length).append("*")
                    .append(item.height)
            } else {
                sizeBuild.append(item.width).append("*").append(item.length).append("*")
                    .append(item.height).append("(").append(item.width + item.length + item.height)
                    .append(")")
            }
            text.text = sizeBuild.toString()
            // The handler captures this bind-time position. Each click ends in
            // notifyDataSetChanged, which rebinds every row with fresh positions.
            holder.itemView.setOnClickListener { view -> onNormalItemClick(position, data, checkBox, view) }
            // The touch is consumed and clicks the row only on release, so the checkbox never toggles on
            // its own. Its state comes only from the item on rebind.
            checkBox.setOnTouchListener { view, motionEvent -> onNormalItemTouch(holder, view, motionEvent) }
        } else if (holder is SizeDialogAdapter.TitleViewHolder) {
            val titleBean = data as TitleBean
            holder.findView<TextView>(R.id.title).text = titleBean.title
        } else if (holder is SizeDialogAdapter.SubtitleViewHolder) {
            val subTitleBean = data as SubTitleBean
            holder.findView<TextView>(R.id.title).text = subTitleBean.title
        } else if (holder is SizeDialogAdapter.EnvelopViewHolder) {
            // Envelope rows reuse the size row's view ids but show the envelope name in place of
            // dimensions.
            val envelopeBean = data as EnvelopeBean
            holder.findView<ImageView>(R.id.image).setImageResource(envelopeBean.image)
            val envelopCheck = holder.findView<CheckBox>(R.id.checkbox)
            envelopCheck.tag = position
            holder.findView<CheckBox>(R.id.checkbox).isChecked = envelopeBean.isChecked
            if (envelopeBean.isChecked) {
                checkPosition = position
            }
            holder.findView<TextView>(R.id.size).text = envelopeBean.name
            holder.itemView.setOnClickListener { view -> onEnvelopItemClick(position, data, envelopCheck, view) }
            envelopCheck.setOnTouchListener { view, motionEvent -> onEnvelopItemTouch(holder, view, motionEvent) }
        }
    }

    private fun onNormalItemClick(position: Int, data: AdapterItem, checkbox: CheckBox ,v: View) {
        // The earlier selection may be either bean class, so both casts are tried and only the
        // matching one is unchecked.
        if (checkPosition != -1) {
            val oldSelect: SizeBean? = mDatas?.get(checkPosition) as? SizeBean
            oldSelect?.isChecked = false
            val oldSelect2: EnvelopeBean? = mDatas?.get(checkPosition) as? EnvelopeBean
            oldSelect2?.isChecked = false
        }
        checkPosition = position
        val sizeBean: SizeBean = data as SizeBean
        sizeBean.isChecked = true
        // The refresh runs 1 ms later on the checkbox's handler, after this click dispatch
        // returns. It then rebinds all rows, so the old row shows unchecked and this one checked.
        checkbox.postDelayed({
            notifyAfterNormalClick()
        }, 1)

        // The listener receives the item already marked checked, with its adapter position.
        if (mOnItemClickListener != null) {
            mOnItemClickListener!!.onItemClick(data, position)
        }

    }

    private fun notifyAfterNormalClick() {
        notifyDataSetChanged()
    }

    private fun onNormalItemTouch(holder: BaseViewHolder, v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            return holder.itemView.performClick()
        }
        return true
    }

    /**
     * Mirrors onNormalItemClick for envelope rows: it unchecks the earlier bean of either class,
     * checks this envelope, refreshes after 1 ms and notifies the listener.
     */
    private fun onEnvelopItemClick(position: Int, data: AdapterItem, envelopCheck: CheckBox, v: View) {
        if (checkPosition != -1) {
            val oldSelect: EnvelopeBean? = mDatas?.get(checkPosition) as? EnvelopeBean
            oldSelect?.isChecked = false
            val oldSelect2: SizeBean? = mDatas?.get(checkPosition) as? SizeBean
            oldSelect2?.isChecked = false
        }
        checkPosition = position
        val envelopeBean: EnvelopeBean = data as EnvelopeBean
        envelopeBean.isChecked = true
        envelopCheck.postDelayed({
            notifyAfterEnvelopClick()
        }, 1)
        if (mOnItemClickListener != null) {
            mOnItemClickListener!!.onItemClick(data, position)
        }
    }

    private fun notifyAfterEnvelopClick() {
        notifyDataSetChanged()
    }

    private fun onEnvelopItemTouch(holder: BaseViewHolder, v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            return holder.itemView.performClick()
        }
        return true
    }

    /**
     * Replaces the base single-layout inflation. Envelope rows inflate the same layout as size
     * rows but get an EnvelopViewHolder, so fillData takes the envelope branch; unknown codes fall
     * back to a size row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val v: View
        var holder: BaseViewHolder
        if (viewType == NOMAL) {
            v = inflater.inflate(R.layout.size_dialog_item, parent, false)
            holder = NormalViewHolder(v)
        } else if (viewType == TITLE) {
            v = inflater.inflate(R.layout.size_dialog_title, parent, false)
            holder = TitleViewHolder(v)
        } else if (viewType == SUBTITLE) {
            v = inflater.inflate(R.layout.size_dialog_subtitle, parent, false)
            holder = SubtitleViewHolder(v)
        } else if (viewType == ENVELOP) {
            v = inflater.inflate(R.layout.size_dialog_item, parent, false)
            holder = EnvelopViewHolder(v)
        } else {
            v = inflater.inflate(R.layout.size_dialog_item, parent, false)
            holder = NormalViewHolder(v)
        }

        return holder
    }


    /**
     * These holders carry no extra state; their class alone tells fillData which binding to use.
     */
    inner class NormalViewHolder(itemView: View) : BaseViewHolder(itemView)


    inner class TitleViewHolder(itemView: View) : BaseViewHolder(itemView)


    inner class SubtitleViewHolder(itemView: View) : BaseViewHolder(itemView)


    inner class EnvelopViewHolder(itemView: View) : BaseViewHolder(itemView)
}

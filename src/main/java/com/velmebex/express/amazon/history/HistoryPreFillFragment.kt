/*
 * Shows a paged, pull-to-refresh list of order batches for one day chosen in a date picker, and
 * lets the user open a batch, cancel it after a confirm dialog, or email an export of orders for a
 * date range. Every list request goes through viewModel.orderBatchList with the date label's text,
 * pageNum and getState(). One observer either replaces or appends adapter data, depending on
 * pageNum, and steps pageNum back when a later page comes back empty or unsuccessful. Subclasses
 * change the behaviour through historyFlag, getState, initTitle and openHistoryYetPreFillFragment.
 */
package com.velmebex.express.amazon.history

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.livedata.LiveDataObserver
import app.result.onFail
import app.result.onResponse
import app.result.onSuccess
import app.util2.DensityUtils
import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseActivity
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.ParcelNotFoundAdapter
import com.velmebex.express.amazon.history.adapter.HisOrderBeachListAdapter
import com.velmebex.express.amazon.history.data.model.CancelBatchBody
import com.velmebex.express.amazon.history.data.model.ExportOrderListBody
import com.velmebex.express.amazon.history.data.model.HistoryItem
import com.velmebex.express.amazon.history.data.model.HistoryOrderList
import com.velmebex.express.amazon.history.dialog.ExportEmailDialog
import com.velmebex.express.amazon.history.dialog.SelectDateDialog
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.fragment_history_pre_fill_layout.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity

@SuppressLint("SimpleDateFormat")
@AndroidEntryPoint
open class HistoryPreFillFragment : HistoryPreFillFragmentBase() {

    /**
     * Delivers the batch list, export and cancel results as LiveData that onViewPrepared observes.
     */
    private val viewModel: HistoryOrderBatchListViewModel by viewModels()

    /**
     * Built anew each time the date label is clicked; the cancel and confirm button callbacks act
     * on whichever picker was built last.
     */
    private var pickerView: TimePickerView? = null
    /**
     * The page of the last list request, shared by refresh, load-more, onResume, the date picker
     * and the list observer; it restarts at 1 for every fresh query.
     */
    private var pageNum = 1

    /**
     * Holds the latest successful page only; on later pages it is not the accumulated list.
     */
    private var orderList: HistoryOrderList? = null

    open fun historyFlag() = true

    /**
     * A null default sends no state filter; subclasses return one to list another kind of batch.
     */
    open fun getState(): Int? {
        return null
    }

    open fun initTitle() {

    }


    /**
     * Day-only pattern used for the date label, and so for every list request.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Full timestamp pattern used only to parse the export range bounds built in initListener.
     */
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Each resume requests the list again from page 1, using the date in the label, so the
        // result replaces the list.
        pageNum = 1
        viewModel.orderBatchList(_pre_date.text.toString(), pageNum, getState())
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_history_pre_fill_layout
    }

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        initTitle()
        // A profile tag of 6 hides the export icon in the title bar; every other value, including
        // a missing profile, shows it.
        val isSupperUser = UserDataServiceFileImpl.getInstance().getUserInfo()?.profile?.cp_tag_num == 6
        his_title_bar.imageRight.visibility = if (isSupperUser) View.GONE else View.VISIBLE

        // This must run before the observers can fire, because it assigns the lateinit adapters
        // they use.
        initRefreshLayout()

        initListener()


        viewModel.orderBatchList.observe(this, LiveDataObserver {
            // Records whether the success branch ran, so the response handler below steps pageNum
            // back only when nothing was applied.
            var loaded = false
            it.onSuccess { _, _, result ->
                loaded = true
                orderList = result

                if (!result.items.isNullOrEmpty()) {
                    // The total shown is the first item's finished_sum, not the number of rows
                    // loaded.
                    _data_total.text = "${orderList?.items!![0].finished_sum}${resources.getString(R.string.piece)}"
                    _rv_his_fill.adapter = mAdapter
                    // Page 1 replaces the rows and later pages append. For example, load-more
                    // moves pageNum to 3, and its items go after pages 1 and 2.
                    if (pageNum == 1) {
                        mAdapter.updateData(result.items)
                    } else {
                        mAdapter.addData(result.items)
                    }
                } else {
                    if (pageNum == 1){
                        _data_total.text = "${0}${resources.getString(R.string.piece)}"
                        // An empty first page swaps in the not-found adapter, fed with a single
                        // placeholder item so it draws one row.
                        _rv_his_fill.adapter = mEmptyAdapter
                        emptyData.clear()
                        emptyData.add("")
                        mEmptyAdapter.updateData(emptyData)
                    } else{
                        // An empty later page means there are no more rows, so the increment made
                        // by load-more is undone and the next attempt asks for the same page
                        // again.
                        pageNum -= 1
                    }
                }

            }
            it.onResponse {
                // This runs for any outcome; it both undoes the load-more increment when the
                // request did not succeed and stops both refresh animations.
                if (!loaded && pageNum > 1) pageNum--
                rl_his_fill_refresh?.endLoadingMore()
                rl_his_fill_refresh?.endRefreshing()
            }
        })


        // The label starts at today, so list requests made without using the picker query the
        // current day.
        _pre_date.text = dateFormat.format(Date())

        viewModel.exportOrderList.observe(this, LiveDataObserver {
            it.onSuccess { _, _, _ ->
                requireActivity().alert(resources.getString(R.string.excel_email), resources.getString(R.string.commit_success)) {
                    positiveButton(resources.getString(R.string.ensure_txt)) {
                    }
                }.show()
            }
            it.onFail { _, message ->
                requireActivity().alert(message, resources.getString(R.string.commit_fail)) {
                    positiveButton(resources.getString(R.string.ensure_txt)) {
                    }
                }.show()
            }
        })


        // A successful cancel starts a pull-down refresh, which goes through the delegate below
        // and reloads page 1.
        viewModel.cancelBatch.observe(this, LiveDataObserver {
            it.onSuccess { _, _, _ ->
                rl_his_fill_refresh?.beginRefreshing()
            }
        }
        )
    }


    private lateinit var mEmptyAdapter: ParcelNotFoundAdapter

    private lateinit var mAdapter: HisOrderBeachListAdapter

    private var emptyData = ArrayList<Any>()

    private fun initRefreshLayout() {
        val  refreshViewHolder = BGAMoocStyleRefreshViewHolder(context, true)
        // 设置下拉刷新和上拉加载更多的风格
        refreshViewHolder.setOriginalImage(R.mipmap.flash)
        // 设置 loading更多 颜色
        refreshViewHolder.setUltimateColor(R.color.color_ffea33)

        refreshViewHolder.setLoadingMoreText(resources.getString(R.string.load_moredata))

        rl_his_fill_refresh.setDelegate(refreshListener)
        // 设置下拉刷新和上拉加载更多的风格
        rl_his_fill_refresh.setRefreshViewHolder(refreshViewHolder)

        // The callback passed here asks for confirmation before cancelling the tapped batch by its
        // id; dismissing the dialog does nothing.
        mAdapter = HisOrderBeachListAdapter(historyFlag()) { item ->
            requireActivity().alert {
                message = getString(R.string.done_pre_fill_cancel_title)
                positiveButton(getString(R.string.confirm)) {
                    viewModel.cancelBatch(CancelBatchBody(item.id))
                }
                negativeButton(getString(R.string.cancel)) { }

            }.show()
        }
        mEmptyAdapter = ParcelNotFoundAdapter()

        mAdapter.mOnItemClickListener = object : BaseAdapter.OnItemClickListener<HistoryItem> {
            override fun onItemClick(item: HistoryItem, position: Int) {
                openHistoryYetPreFillFragment(item)
            }
        }
        _rv_his_fill.adapter = mAdapter
    }

    /**
     * Opens the batch detail in a BaseActivity host, which gets the fragment class name plus the
     * batch id and batch_no.
     */
    open fun openHistoryYetPreFillFragment(item: HistoryItem) {
        _mActivity.startActivity<BaseActivity>(
                "fragment_class_name" to HistoryYetPreFillFragment::class.java.canonicalName,
                "params" to Bundle().apply {
                    putString("id", item.id)
                    putString("batch_no", item.batch_no)
                })
    }

    /**
     * Wires the layout's gestures to list requests: pulling down resets to page 1, while scrolling
     * to the end asks for the next page.
     */
    private val refreshListener = object : BGARefreshLayout.BGARefreshLayoutDelegate {
        override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
            // The page number is incremented before the request. An empty reply or a failure steps
            // it back in the observer.
            viewModel.orderBatchList(_pre_date.text.toString(), ++pageNum, getState())
            // Returning true tells the layout that a load is under way, so it keeps showing the
            // footer until endLoadingMore is called.
            return true
        }

        override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?)
                = run {
            pageNum = 1
            viewModel.orderBatchList(_pre_date.text.toString(), pageNum, getState())
        }


    }

    @SuppressLint("SimpleDateFormat")
    private fun initListener() {

        his_title_bar.back.clickWithTrigger {
            _mActivity.finish()
        }

        _pre_date.clickWithTrigger {
            // Picking a day rewrites the label and restarts the query from page 1 for that day.
            val pickerBuilder = buildTimePicker(OnTimeSelectListener { date, _ ->
                _pre_date.text = dateFormat.format(date)
                pageNum = 1
                viewModel.orderBatchList(_pre_date.text.toString(), pageNum, getState())
            }, object : CheckListener {
                override fun buttonType(type: Int) {
                    when (type) {
                        // Type 1 closes without a choice. Type 2 calls returnData, which hands the
                        // current wheel date to the OnTimeSelectListener above, and then closes.
                        1 -> pickerView!!.dismiss()
                        2 -> {
                            pickerView!!.returnData()
                            pickerView!!.dismiss()
                        }
                    }
                }
            })
            pickerView = pickerBuilder.build()
            pickerView!!.show()
        }

        his_title_bar.imageRight.clickWithTrigger {
            SelectDateDialog(_mActivity, object : SelectDateDialog.DateRangeListener {
                override fun dateResult(startTime: String, endTime: String) {
                    // The chosen days are widened to full-day bounds: the start day becomes its
                    // 00:00:00 and the end day its 23:59:59.
                    this@HistoryPreFillFragment.startTime = String.format("%s 00:00:00", startTime)
                    this@HistoryPreFillFragment.endTime = String.format("%s 23:59:59", endTime)

                    ExportEmailDialog(_mActivity, object : ExportEmailDialog.ExportListener {
                        override fun export(email: String) {
                            emails.clear()
                            // More than one address can be typed, separated by commas; each piece
                            // from the split goes into the list as typed.
                            if (email.contains(",")) {
                                emails.addAll(email.split(",").toList())
                            } else {
                                emails.add(email)
                            }

                            // Parsed milliseconds are divided by 1000, so the export body carries
                            // Unix seconds. For example, 1700000000000 ms is sent as 1700000000.
                            viewModel.exportOrderList(ExportOrderListBody(format.parse(this@HistoryPreFillFragment.startTime!!).time / 1000,
                                    format.parse(this@HistoryPreFillFragment.endTime!!).time / 1000, emails))
                        }
                    })
                }
            })
        }
    }


    private fun buildTimePicker(listener: OnTimeSelectListener, checkListener: CheckListener): TimePickerBuilder {
        val pickerBuilder = TimePickerBuilder(_mActivity, listener)
        // The picker opens on the current date.
        val selectedCalendar = Calendar.getInstance()
        val startCalendar = Calendar.getInstance()
        // Calendar months start at 0, so this sets the lower bound to 1 January ten years back.
        startCalendar.set(startCalendar[Calendar.YEAR] - 10, 0, 1)
        val endCalendar = Calendar.getInstance()
        // Month 11 is December, so the upper bound is 31 December ten years ahead.
        endCalendar.set(endCalendar[Calendar.YEAR] + 10, 11, 31)
        // The custom layout's own cancel and confirm views replace the built-in buttons and report
        // through checkListener.
        pickerBuilder.setLayoutRes(R.layout.pickerview_custom_time) {
            val tvCancel = it.findViewById<TextView>(R.id.pick_time_cancel)
            val tvConfirm = it.findViewById<TextView>(R.id.pick_time_confirm)

            tvCancel.clickWithTrigger { checkListener.buttonType(1) }

            tvConfirm.clickWithTrigger { checkListener.buttonType(2) }
        }
                .setDate(selectedCalendar)
                .setRangDate(startCalendar, endCalendar)
                .setContentTextSize(DensityUtils.dp2px(ExpressApplication.instance(), 8f).toInt())
                .setTextColorCenter(Color.parseColor("#303133"))
                .setOutSideCancelable(false)
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel(" ", " ", " ", " ", " ", " ")
                .setLineSpacingMultiplier(1.2f)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false)
                .setDividerColor(Color.parseColor("#E0E0E0"))
        return pickerBuilder
    }


    // Receives the picker's cancel (1) and confirm (2) button clicks
    interface CheckListener {
        /**
         * The value passed is 1 for cancel and 2 for confirm; the picker callback ignores every
         * other value.
         */
        fun buttonType(type: Int)
    }

    /**
     * Rebuilt from the dialog input on every export, so addresses from an earlier export are not
     * sent again.
     */
    private var emails = ArrayList<String>()
    /**
     * Holds the full-day bounds from the range dialog; the export listener reads them and parses
     * them with format.
     */
    var startTime: String? = null
    var endTime: String? = null

}

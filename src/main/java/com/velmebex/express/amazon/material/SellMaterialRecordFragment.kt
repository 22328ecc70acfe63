/*
 * Shows the user's material order records as a paged list with pull-to-refresh and load-more, and
 * opens an order's screen when an eligible row is tapped. Refresh, resume and load-more set
 * pageNum and ask MaterialViewModel.listOrder for that page. The listOrder observer then replaces
 * or appends rows and records loadedPage. Tapping a row in state 1 or 2 requests orderDetail, and
 * that observer picks which fragment MaterialActivity hosts.
 */
package com.velmebex.express.amazon.material

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.material.MaterialRecordAdapter
import app.result.onResponse
import app.result.onSuccess
import app.livedata.LiveDataObserver
import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.material.data.model.MaterialOrderBody
import com.velmebex.express.amazon.material.data.model.MaterialOrderList
import com.velmebex.express.amazon.material.data.model.QrInfoBody
import com.velmebex.express.amazon.material.PayPrintFragment as MaterialReturnFragment
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import kotlinx.android.synthetic.main.fragment_material_record.*
import org.jetbrains.anko.startActivity

@AndroidEntryPoint
class SellMaterialRecordFragment : SellMaterialRecordFragmentBase() {

    private val mViewModel by viewModels<MaterialViewModel>()

    private lateinit var mAdapter: MaterialRecordAdapter

    /**
     * One-based page of the latest request. The listOrder observer reads this field, not the
     * response, to choose between replacing and appending rows.
     */
    private var pageNum = 1

    /** One-based page index of the last page whose request succeeded. */
    private var loadedPage = 1

    override fun getLayoutRes(): Int = R.layout.fragment_material_record

    private fun initListener() {
        materialRecordTitle.back.clickWithTrigger {
            _mActivity.finish()
        }
        // MaterialActivity is told which fragment to host by the canonical class name stored under
        // "fragment_class_name".
        toSellMaterial.clickWithTrigger {
            requireActivity().startActivity<MaterialActivity>(
                "fragment_class_name" to MaterialNumberFragment::class.java.canonicalName
            )
        }
        mViewModel.listOrder.observe(this, LiveDataObserver {
            // Both indicators are stopped on a response, which ends the footer that load-more left
            // running by returning true.
            it.onResponse {
                refreshRecord?.endLoadingMore()
                refreshRecord?.endRefreshing()
            }
            it.onSuccess { _, _, result ->
                if (!result.items.isNullOrEmpty()) {
                    // Page 1 always goes through updateData, even when it is empty, so a refresh
                    // replaces the old rows. Later pages append.
                    if (pageNum == 1)
                        mAdapter.updateData(result.items)
                    else
                        mAdapter.addData(result.items)
                } else {
                    // An empty later page adds nothing and steps pageNum back. For example, a
                    // request for 5 leaves pageNum at 4.
                    if (pageNum == 1)
                        mAdapter.updateData(result.items)
                    else
                        pageNum -= 1
                }
                // This runs after the step back, so loadedPage only advances past a page that had
                // items.
                loadedPage = pageNum
            }
        })
        mViewModel.orderDetail.observe(this, LiveDataObserver {
            it.onSuccess { _, _, result ->
                when (result.state) {
                    // State 1 opens MaterialDetailFragment2 with the whole result in the bundle
                    // under "material_order_detail".
                    1 -> {
                        val bundle = Bundle()
                        bundle.putSerializable("material_order_detail", result)
                        requireActivity().startActivity<MaterialActivity>(
                            "fragment_class_name" to MaterialDetailFragment2::class.java.canonicalName,
                            "params" to bundle
                        )
                    }

                    // State 2 passes the same bundle key to PayPrintFragment, imported here as
                    // MaterialReturnFragment. Any other state opens nothing.
                    2 -> {
                        val bundle = Bundle()
                        bundle.putSerializable("material_order_detail", result)
                        requireActivity().startActivity<MaterialActivity>(
                            "fragment_class_name" to MaterialReturnFragment::class.java.canonicalName,
                            "params" to bundle
                        )
                    }
                }
            }
        })
    }

    private fun initView() {
        mAdapter = MaterialRecordAdapter()
        val refreshViewHolder =
            BGAMoocStyleRefreshViewHolder(context, true).apply {
                setOriginalImage(R.mipmap.flash)
                setUltimateColor(R.color.color_ffea33)
                setLoadingMoreText(resources.getString(R.string.load_moredata))
            }
        // Once the delegate is set, pull and load-more gestures call refreshListener, which issues
        // the listOrder requests.
        refreshRecord.setDelegate(refreshListener)
        refreshRecord.setRefreshViewHolder(refreshViewHolder)

        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<MaterialOrderList> {
            override fun onItemClick(t: MaterialOrderList, index: Int) {
                when(t.state) {
                    // Only rows in state 1 or 2 fetch detail, matching the two states the
                    // orderDetail observer can open. The id is sent as a string.
                    1,2 -> mViewModel.orderDetail(QrInfoBody(t.id.toString()))
                }
            }
        })
        materialRecordView.adapter = mAdapter
    }

    private val refreshListener = object : BGARefreshLayout.BGARefreshLayoutDelegate {
        override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
            // Requests the page after the last one that loaded. For example, at page 3 this requests "4".
            // If page 4 comes back empty, pageNum returns to 3, so the next load-more asks for "4"
            // again. Returning true keeps the footer loading until the response ends it.
            pageNum = loadedPage + 1
            mViewModel.listOrder(MaterialOrderBody((pageNum).toString()))
            return true
        }

        // Pull-to-refresh restarts at page 1. The observer then replaces the list and sets
        // loadedPage back to 1.
        override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
            pageNum = 1
            mViewModel.listOrder(MaterialOrderBody((pageNum).toString()))
        }
    }

    /**
     * This reloads page 1 on every resume, including a return from the sell or detail screens, so
     * pages loaded earlier are replaced by the first page.
     */
    override fun onResume() {
        super.onResume()
        pageNum = 1
        mViewModel.listOrder(MaterialOrderBody((pageNum).toString()))
    }

    /**
     * initView assigns the lateinit mAdapter before initListener registers observers that use it.
     * In the reverse order, a delivered result would throw UninitializedPropertyAccessException.
     */
    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        initView()
        initListener()
    }
}

/*
 * Shows packing records passed in the arguments, lets the user set a shortfall count per item, and
 * submits a resend request for those counts. onViewPrepared runs initView first because the
 * lateinit adapter is used by loadRecordList and the click handler. Pressing apply opens a
 * confirmation dialog listing the selected items. Confirming sends them through PackingViewModel,
 * and a success result sets RESULT_OK on the activity and closes it.
 */
package com.velmebex.express.amazon.packing.approval

import android.app.Activity.RESULT_OK
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.result.onSuccess
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.packing.PackingViewModel
import com.velmebex.express.amazon.packing.approval.adapter.PackingApplyAdapter
import com.velmebex.express.amazon.packing.data.model.ApplySendAgainItemData
import com.velmebex.express.amazon.packing.data.model.PackingApplySendAgainBody
import com.velmebex.express.amazon.packing.data.model.RecordList
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import kotlinx.android.synthetic.main.fragment_packing_apply_layout.*
import app.livedata.LiveDataObserver
import org.jetbrains.anko.alert

@AndroidEntryPoint
class PackingLessApprovalFragment : PackingLessApprovalFragmentBase() {
    private val mViewModel: PackingViewModel by viewModels()

    private lateinit var mAdapter: PackingApplyAdapter

    /**
     * Starts at 0 and is only set in the confirm handler, from the Int under KEY_ID; it stays 0
     * when no id was passed.
     */
    private var packingId: Int = 0

    fun loadRecordList() {
        arguments?.let { bundle ->
            val recordList = bundle.getParcelableArrayList<RecordList>(KEY_LIST)
            // A missing list under KEY_LIST leaves the adapter without data.
            if (recordList != null) {
                mAdapter.updateData(recordList)
            }
        }
    }

    fun initClickListeners() {
        _title_packing_apply.back.clickWithTrigger {
            _mActivity.finish()
        }
        _packing_apply.clickWithTrigger {
            requireActivity().alert {
                // The selection is taken when apply is pressed, so only items whose count is above
                // zero are listed and sent.
                val selected = mAdapter.mData.filter {
                    it.lessReplenishmentNum > 0
                }
                // Each line is the name, a literal x, then the count, e.g. name Box with count 3
                // gives Boxx3.
                val detail = selected.joinToString(separator = "\n") { "${it.material_name}x${it.lessReplenishmentNum}" }
                message = getString(R.string.please_check_and_confirm) + "\n\n" + detail
                positiveButton(R.string.confirm) {
                    // Fall back to the id passed in the arguments
                    if (packingId == 0) packingId = arguments?.getInt(KEY_ID) ?: 0
                    mViewModel.applySendAgain(
                        PackingApplySendAgainBody(
                            packingId,
                            selected.map {
                                ApplySendAgainItemData(
                                    it.packaging_materials_id,
                                    it.lessReplenishmentNum
                                )
                            }
                        )
                    )
                }
                negativeButton(R.string.cancel) {
                    it.dismiss()
                }
            }.show()
        }
    }

    fun initObservers() {
        // Observed with the fragment as lifecycle owner; this block handles only the success case.
        mViewModel.applySendAgainResult.observe(this, LiveDataObserver {
            it.onSuccess { _, _, _ ->
                _mActivity.setResult(RESULT_OK)
                _mActivity.finish()
            }
        })
    }

    fun initView() {
        _title_packing_apply.tvTitle.text = getString(R.string.arrival_less)
        // The callback recomputes the apply button's state: counts 0, 0, 2 enable it, counts 0, 0,
        // 0 disable it.
        mAdapter = PackingApplyAdapter {
            _packing_apply.isEnabled = mAdapter.mData.any { it.lessReplenishmentNum > 0 }
        }
        _packing.adapter = mAdapter
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_packing_apply_layout
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Order matters: the adapter must exist before listeners use it and before the record list is
     * loaded into it.
     */
    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        initView()
        initClickListeners()
        initObservers()
        loadRecordList()
    }

    companion object {
        /**
         * Argument keys: KEY_LIST holds a parcelable ArrayList of RecordList, KEY_ID the packing
         * id as an Int.
         */
        const val KEY_LIST = "key_list"
        const val KEY_ID = "key_id"
    }
}

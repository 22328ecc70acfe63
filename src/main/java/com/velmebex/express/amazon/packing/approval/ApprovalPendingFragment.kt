/*
 * Fragment on the waiting-approval list base that sets pending to true.
 */
package com.velmebex.express.amazon.packing.approval

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ApprovalPendingFragment : WaitPackingApprovalListFragmentBase() {
    override var pending: Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

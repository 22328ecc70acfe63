/*
 * Lets the user request packaging materials and confirm the request before it is sent. The list,
 * buttons and observers are set up before the view model is asked to load the packaging list, and
 * loaded items fill PackingItemAdapter, whose change callback turns the apply button on or off.
 * Submitting copies the rows with a positive applicant_num into MaterialsBody values and shows
 * them in a confirmation dialog. Only the dialog's confirm button sends them through
 * viewModel.apply, and a successful apply result finishes the host activity.
 */
package com.velmebex.express.amazon.packing.apply

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.packing.PackingViewModel
import com.velmebex.express.amazon.packing.apply.adapter.PackingItemAdapter
import com.velmebex.express.amazon.packing.data.model.Materials
import com.velmebex.express.amazon.packing.data.model.MaterialsBody
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import kotlinx.android.synthetic.main.fragment_packing_apply_layout.*
import app.livedata.LiveDataObserver
import org.jetbrains.anko.alert
import app.result.onSuccess

@AndroidEntryPoint
class PackingApplyFragment: PackingApplyFragmentBase() {
    private val viewModel by viewModels<PackingViewModel>()
    private lateinit var adapter: PackingItemAdapter
    private var dialog: DialogInterface? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_packing_apply_layout
    }

    /**
     * The observers and the click handlers both use the lateinit adapter, so initRecyclerView has
     * to run before them and before the load request.
     */
    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        initRecyclerView()
        initListeners()
        initObservers()
        loadPackagingList()
    }

    private fun loadPackagingList(){
        viewModel.packagingList()
    }

    private fun initListeners(){
        _title_packing_apply
            .back
            .clickWithTrigger{
                _mActivity.finish()
            }

        _packing_apply
            .clickWithTrigger {
                submit()
            }
    }

    private fun initObservers(){
        // On success the first two values are ignored and the adapter's rows are replaced with
        // data.items; other results get no handling here.
        viewModel.packagingList.observe(this, LiveDataObserver {
            it.onSuccess { _, _, data ->
                adapter.updateData(data.items)
            }
        })

        // Only a successful apply closes the screen, so after a failed request the user stays on
        // the list with their quantities.
        viewModel.apply.observe(this, LiveDataObserver {
            it.onSuccess { _, _, _ ->
                _mActivity.finish()
            }
        })

    }

    private fun initRecyclerView(){
        // Enable the apply button only while at least one material has a requested quantity
        adapter = PackingItemAdapter {
            _packing_apply
                .isEnabled = adapter.mData.any { it.applicant_num > 0 }
        }
        _packing
            .adapter = adapter
    }

    private fun submit(){
        // Rows with applicant_num 0, 2 and 5 give two bodies, and the zero row is dropped; the
        // arguments are positional, so they must follow MaterialsBody's constructor order.
        val userData = adapter.mData.filter { it.applicant_num > 0 }.map {
            MaterialsBody(
                it.packaging_materials_id,
                it.material_name,
                it.material_name_cn,
                it.material_name_en,
                it.material_name_th,
                it.material_type,
                it.price,
                it.tax_price,
                it.added_tax,
                it.min_num,
                it.applicant_num
            )
        }
        // The dialog is kept in a field because the cancel and confirm handlers run after show()
        // has returned and need it to dismiss.
        dialog = requireActivity().alert {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_check_receive_packing_layout, null)
            view.findViewById<RecyclerView>(R.id._ra_recyclerView).let { recyclerView ->
                val adapter = ReceiveMaterialAdapter()
                adapter.updateData(userData)
                recyclerView.adapter = adapter
            }
            view.findViewById<TextView>(R.id._ra_cancel)
                .clickWithTrigger {
                    dialog?.dismiss()
                }
            view.findViewById<TextView>(R.id._ra_confirm)
                .clickWithTrigger {
                    dialog?.dismiss()
                    viewModel.apply(Materials(userData))
                }
            customView = view
        }.show()

    }
}

/*
 * Edits a list of COD item entries that arrives as JSON in the fragment arguments and is returned
 * as JSON in the activity result. initView parses the arguments into codItems and binds
 * CodItemsAdapter, whose delete callback drops a row and whose edit callback opens
 * ItemTypeDetailFragment with the row's position and data. Adding and editing both use
 * startForResult with REQUEST_CODE_ITEM_TYPE, and onFragmentResult separates them by the position
 * extra: -1 appends, anything else replaces. Confirm sends the list back, while back asks before
 * finishing the activity without setting a result.
 */
package com.velmebex.express.amazon.itemtype

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.prefill.data.model.CodItemType
import com.velmebex.express.amazon.prefill.data.model.CodItems
import com.velmebex.widget.titlebar.TitleBar
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import app.ui.toast.ToastUtils
import org.jetbrains.anko.alert

@AndroidEntryPoint
class ItemTypeListFragment : ItemTypeListFragmentBase() {
    /**
     * Working copy of the entries; it stays null if the fragment has no arguments, and then
     * results and deletes change nothing.
     */
    private var codItems: CodItems? = null
    private var adapter: CodItemsAdapter? = null

    companion object{
        /**
         * Holds the whole CodItems JSON, both in the incoming arguments and in the outgoing
         * activity result.
         */
        const val ITEM_TYPE_DATA_KEY = "item_type_data"
        /**
         * Holds one serialized CodItemType sent to and returned from the detail screen.
         */
        const val ITEM_TYPE_ITEM_KEY = "item_type_item_data"
        const val REQUEST_CODE_ITEM_TYPE = 50001
        const val REQUEST_CODE_EDIT = 60011
        /**
         * Row position of an edited entry; when the result has no position, it reads as -1 and the
         * entry counts as new.
         */
        const val ITEM_POS_KEY = "item_pos"
    }
    override fun getLayoutRes(): Int =  R.layout.fragment_item_type_list

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        initView();
        initListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sends the system back press through the title bar's back handler, so both show the same
     * confirmation; returning true consumes the event.
     */
    override fun onBackPressedSupport(): Boolean {
        requireView().findViewById<TitleBar>(R.id.item_type_list_titleBar).back.performClick()
        return true
    }

    private fun initListener(){
        requireView().findViewById<TitleBar>(R.id.item_type_list_titleBar).back.clickWithTrigger {
            // The dialog can't be dismissed by tapping outside it; continuing leaves everything as
            // it is, while leaving finishes the activity and discards the edits.
            requireActivity().alert {
                isCancelable =  false
                message = getString(
                    R.string.item_detail_back_tips
                )
                positiveButton(getString(R.string.continue_edit)){

                }
                negativeButton(getString(R.string.not_edit)){
                    _mActivity.finish()
                }
            }.show()
        }

        requireView().findViewById<View>(R.id.iit_view).clickWithTrigger {
            // A null codItems or list counts as zero entries; at ten or more, a toast is shown
            // instead of opening the detail screen.
            val size = codItems?.list?.size ?: 0
            if(size < 10){
                startForResult(ItemTypeDetailFragment(), REQUEST_CODE_ITEM_TYPE)
            }else{
                ToastUtils.dropToast(this@ItemTypeListFragment, getString(R.string.already_max_num))
            }
        }

        requireView().findViewById<TextView>(R.id.iit_confirm).clickWithTrigger {
            val intent = Intent()
            // The whole codItems object is serialized, including an empty list.
            intent.putExtra(ITEM_TYPE_DATA_KEY, Gson().toJson(codItems))
            _mActivity.setResult(Activity.RESULT_OK,intent)
            _mActivity.finish()
        }

    }
    private fun initView(){
        // Delete removes by adapter position and then resubmits the list; the reassignment only
        // fills in an empty list when the list was null.
        adapter = CodItemsAdapter(
            del = { pos, data ->
                codItems?.list?.removeAt(pos)
                codItems?.list = codItems?.list ?: arrayListOf()
                adapter?.updateData(codItems?.list ?: arrayListOf())
            },
            edit = { pos, data ->
                val dialog = ItemTypeDetailFragment().apply {
                    // Because a position is passed, onFragmentResult treats the returned item as a
                    // replacement for that row.
                    arguments = Bundle().apply {
                       putInt(ITEM_POS_KEY, pos)
                       putSerializable(ITEM_TYPE_ITEM_KEY, data)
                    }
                }
                startForResult(dialog,REQUEST_CODE_ITEM_TYPE)
            })
        requireView().findViewById<RecyclerView>(R.id.iit_recycler).apply {
            adapter = this@ItemTypeListFragment.adapter
        }

        // Non-empty JSON restores an existing list; otherwise the list starts empty and the detail
        // screen opens right away for the first entry.
        arguments?.let {
            val data = it.getString(ITEM_TYPE_DATA_KEY)
            if(!data.isNullOrEmpty()){
                codItems = Gson().fromJson(data, CodItems::class.java)
                adapter?.updateData(codItems?.list ?: arrayListOf())
            }else{
                codItems = CodItems()
                startForResult(ItemTypeDetailFragment(), REQUEST_CODE_ITEM_TYPE)
            }
        }

    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)

        if(requestCode == REQUEST_CODE_ITEM_TYPE && resultCode == Activity.RESULT_OK){
            // A missing key gives -1, but a null bundle gives null, which goes to the edit branch,
            // fails its checks and changes nothing.
            val position : Int ? = data?.getInt(ITEM_POS_KEY, -1)
            val itemCodType = data?.getSerializable(ITEM_TYPE_ITEM_KEY) as? CodItemType
            // The returned item, if any, is appended or becomes the whole list, and the view then
            // scrolls to the last row.
            if(-1 == position){ //新增
                val newData = arrayListOf<CodItemType>().apply {
                    itemCodType?.apply {
                        add(this)
                    }
                }
                // A null or empty list is replaced by newData rather than added to.
                if(codItems?.list == null || codItems?.list.isNullOrEmpty()){
                    codItems?.list = newData
                }else{
                    codItems?.list?.addAll(newData)
                }
                adapter?.updateData(codItems?.list ?: arrayListOf())
                codItems?.list?.apply {
                    if(this.isNotEmpty()){
                        requireView().findViewById<RecyclerView>(R.id.iit_recycler).scrollToPosition(this.size -1)
                    }
                }
            }else{
                val codData = codItems?.list
                // The row is overwritten in place only if the list is non-empty and both the
                // position and the item are present; for example, position 2 in three rows
                // replaces the third.
                if(codData != null && codData.isNotEmpty() && position != null && position >= 0 && itemCodType != null){
                    codData[position] = itemCodType
                    codItems?.list = codData
                    adapter?.updateData(codItems?.list ?: arrayListOf())
                    if(position != -1){
                        requireView().findViewById<RecyclerView>(R.id.iit_recycler).scrollToPosition(position)
                    }
                }
            }
        }
    }


}

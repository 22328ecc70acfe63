/*
 * Lets the user search stored addresses and hands the chosen one back to the calling activity.
 * Every text change or submit goes through queryAddress, which debounces by posting a
 * QueryRunnable on the SearchView. When that fires, queryAddressInBg splits the text into words,
 * runs one queryByCondition per word on the IO dispatcher and intersects the results. updateUIView
 * then gives the list and the query to the adapter. An empty query lists every row, and tapping an
 * item sets RESULT_OK with that item in the result Intent and finishes the activity.
 */
package com.velmebex.express.address_lib

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tabs.BaseFragment
import com.velmebex.express.amazon.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddressSearchFragment: BaseFragment(), QueryAddressListAdapter.AddressItemClickListener {

    companion object {
        /**
         * Extra key under which the picked AddressTableItem travels in the result Intent.
         */
        const val ADDRESS_ITEM_KEY = "address_item_key"
        const val ADDRESS_ITEM_REQ = 0x119
    }

    /**
     * Last posted debounce task, kept so the next keystroke can cancel it before it runs.
     */
    private var mQueryRunnable: QueryRunnable? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_address_search_layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onItemClick(addressItem: AddressTableItem) {
        // putExtra only compiles here because AddressTableItem is Parcelable or Serializable.
        _mActivity.setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(ADDRESS_ITEM_KEY, addressItem)
        })
        _mActivity.finish()
    }

    override fun onViewPrepared(view: View?, bundle: Bundle?) {
        // Opens the SearchView expanded and focused so typing can start at once.
        requireView().findViewById<SearchView>(R.id.searchView).isIconified = false
        requireView().findViewById<SearchView>(R.id.searchView).onActionViewExpanded()
        requireView().findViewById<SearchView>(R.id.searchView).requestFocus()
        requireView().findViewById<RecyclerView>(R.id.searchedAddressView).layoutManager = LinearLayoutManager(_mActivity)
        requireView().findViewById<RecyclerView>(R.id.searchedAddressView)
            .addItemDecoration(DividerItemDecoration(_mActivity, DividerItemDecoration.VERTICAL))
        requireView().findViewById<RecyclerView>(R.id.searchedAddressView).adapter = QueryAddressListAdapter().apply {
            setOnItemClickListener(this@AddressSearchFragment)
        }
        requireView().findViewById<TextView>(R.id.cancelView)
            .setOnClickListener {
                _mActivity.finish()
            }

        requireView().findViewById<SearchView>(R.id.searchView)
            .setOnQueryTextListener(object: SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    return if (query != null) {
                        queryAddress(query)
                        true
                    } else {
                        false
                    }
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    return if (newText != null) {
                        queryAddress(newText)
                        true
                    } else {
                        false
                    }
                }
            })
        // An empty query runs after the usual delay and fills the list with every stored address.
        queryAddress("")
    }

    // Debounces the search: only the last query within 500 ms is run
    fun queryAddress(queryCondition: String) {
        // Cancelling the pending task means that typing "abc" quickly runs one search for "abc"
        // rather than three.
        mQueryRunnable?.let {
            requireView().findViewById<SearchView>(R.id.searchView).removeCallbacks(it)
        }
        mQueryRunnable = QueryRunnable(queryCondition).apply {
            // The task goes to the SearchView's handler, so it runs on the main thread 500 ms
            // after the last call.
            requireView().findViewById<SearchView>(R.id.searchView).postDelayed(this, 500)
        }
    }

    fun queryAddressInBg(queryCondition: String) {
        // launchWhenCreated suspends the block while the lifecycle is below CREATED.
        lifecycleScope.launchWhenCreated {
            val retLst = withContext(Dispatchers.IO) {
                val addressList = ArrayList<AddressTableItem>()
                if (TextUtils.isEmpty(queryCondition)) {
                    val queryLst = flashAppDatabaseAddress
                        .addressDao()
                        .queryAllItems()
                    addressList.addAll(queryLst)
                } else {
                    // For example, "a-b, c" splits into "a", "b", "", "c". The empty piece is
                    // dropped, which leaves three words and three DAO queries.
                    val queryWords = queryCondition
                        .split("-", "_", "/", ",", " ")
                        .toMutableList()
                        .run {
                            ArrayList(this).apply {
                                removeAll(arrayListOf(""))
                            }
                        }
                        .map {
                            flashAppDatabaseAddress
                                .addressDao()
                                .queryByCondition(it)
                        }.toList()
                    // Keep only addresses matching every word
                    if (queryWords.isNotEmpty()) {
                        addressList.addAll(queryWords[0])
                        queryWords.forEach {
                            addressList.retainAll(it)
                        }
                    }
                }
                addressList
            }
            withContext(Dispatchers.Main) {
                // The query text goes along with the list so the adapter can use it.
                updateUIView(retLst.toList(), queryCondition)
            }
        }
    }

    fun updateUIView(addressList: List<AddressTableItem>, queryCondition: String) {
        val adapter = requireView().findViewById<RecyclerView>(R.id.searchedAddressView)
            ?.adapter as? QueryAddressListAdapter
        adapter?.updateAdapter(addressList, queryCondition)
    }

    /**
     * Inner class, so run can reach the fragment's queryAddressInBg. mQueryText is set non-null at
     * construction, which the !! relies on.
     */
    inner class QueryRunnable(queryText: String): Runnable {
        var mQueryText: String? = queryText

        override fun run() {
            queryAddressInBg(mQueryText!!)
        }
    }
}

/*
 * Fetches print data from PrintRepository and publishes it to observers. Each public call starts a
 * coroutine in viewModelScope, so pending work is cancelled when the ViewModel is cleared. The
 * repository result is wrapped in Resource and stored in one of four holders. Repeated calls run
 * concurrently, and a holder keeps whichever result finishes last.
 */
package com.velmebex.express.amazon.print

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmebex.express.amazon.material.data.model.MaterialReceiptBody
import com.velmebex.express.amazon.print.data.model.MaterialReceipt
import com.velmebex.express.amazon.print.data.model.PrintInfo
import com.velmebex.express.amazon.print.data.model.PrintReceipt
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.livedata.MutableResultHolder
import app.livedata.Resource

@HiltViewModel
class PrintViewModel @Inject constructor(
    private val repository: PrintRepository,
) : ViewModel() {

    private val _parcelPrint = MutableResultHolder<PrintInfo>()

    /**
     * Returns the same holder object as the private field, so callers can write to it as well as
     * observe it.
     */
    val parcelPrint: MutableResultHolder<PrintInfo> get() = _parcelPrint

    private val _printReceipt = MutableResultHolder<PrintReceipt>()

    val printReceipt: MutableResultHolder<PrintReceipt> get() = _printReceipt

    /**
     * Holds the route result with no specific type, so observers must cast what they read.
     */
    private val _printRoute = MutableResultHolder<Any?>()

    val printRoute: MutableResultHolder<Any?> get() = _printRoute

    private val _printMaterialReceipt = MutableResultHolder<MaterialReceipt>()

    val printMaterialReceipt: MutableResultHolder<MaterialReceipt> get() = _printMaterialReceipt


    /**
     * Loads print data for id; the result goes to parcelPrint.
     */
    fun orderBatchList(id: String) {
        viewModelScope.launch {
            // viewModelScope runs on the main thread, so value is set there once the repository
            // call resumes.
            _parcelPrint.value = Resource(repository.parcelPrint(id))
        }
    }

    fun printMaterialReceipt(body: MaterialReceiptBody) {
        viewModelScope.launch {
            _printMaterialReceipt.value = Resource(repository.printMaterialReceipt(body))
        }
    }

    fun printReceipt(batchNo: String) {
        viewModelScope.launch {
            _printReceipt.value = Resource(repository.printReceipt(batchNo))
        }
    }

    fun printRoute(id: String) {
        viewModelScope.launch {
            _printRoute.value = Resource(repository.printRoute(id))
        }
    }

}

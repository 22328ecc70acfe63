/*
 * Connects screens to MaterialRepository for material orders, accounts, QR info, payment results,
 * scans and picture uploads. Each operation is a pair: a method that launches a coroutine in
 * viewModelScope, calls the matching repository function and stores the wrapped result in its own
 * private holder, and a property that exposes that holder for observation. The holders share no
 * state, and a property yields nothing until its method has run. Coroutines are cancelled when the
 * ViewModel is cleared, so a request still pending at that point never writes its holder.
 */
package com.velmebex.express.amazon.material

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmebex.core.image.OssFileData
import com.velmebex.express.amazon.material.data.model.AccountBody
import com.velmebex.express.amazon.material.data.model.AccountMsg
import com.velmebex.express.amazon.material.data.model.FormalMaterialOrderBody
import com.velmebex.express.amazon.material.data.model.MaterialListData
import com.velmebex.express.amazon.material.data.model.MaterialOrder
import com.velmebex.express.amazon.material.data.model.MaterialOrderBody
import com.velmebex.express.amazon.material.data.model.MaterialOrderDetail
import com.velmebex.express.amazon.material.data.model.PaymentResult
import com.velmebex.express.amazon.material.data.model.PicSubmitBody
import com.velmebex.express.amazon.material.data.model.PreMaterialInfoBody
import com.velmebex.express.amazon.material.data.model.QrInfo
import com.velmebex.express.amazon.material.data.model.QrInfoBody
import com.velmebex.express.amazon.material.data.model.ScanResultBody
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.livedata.MutableResultHolder
import app.livedata.Resource

/**
 * Hilt supplies the repository through constructor injection, so instances must come from Hilt's
 * ViewModel factory rather than being constructed directly.
 */
@HiltViewModel
class MaterialViewModel @Inject constructor(private val repository: MaterialRepository) :
  ViewModel() {
  private val listOrderResult = MutableResultHolder<MaterialOrder>()

  fun listOrder(body: MaterialOrderBody) {
    viewModelScope.launch {
      // Each call launches an independent coroutine, so two quick calls can finish in either
      // order, and the later completion overwrites the earlier result.
      listOrderResult.value = Resource(repository.listOrder(body))
    }
  }

  /**
   * The custom getter returns the same holder instance on every read, typed as the mutable holder
   * rather than a read-only view.
   */
  val listOrder get() = listOrderResult

  private val listOrderAccountResult = MutableResultHolder<List<AccountMsg>>()

  fun orderAccount(body: AccountBody) {
    viewModelScope.launch {
      listOrderAccountResult.value = Resource(repository.orderAccount(body))
    }
  }

  val orderAccount get() = listOrderAccountResult

  private val listMaterialResult = MutableResultHolder<MaterialListData>()

  fun listMaterial() {
    viewModelScope.launch {
      listMaterialResult.value = Resource(repository.listMaterial())
    }
  }

  val listMaterial get() = listMaterialResult

  private val preOrderResult = MutableResultHolder<QrInfo>()

  fun preOrder(body: PreMaterialInfoBody) {
    viewModelScope.launch {
      preOrderResult.value = Resource(repository.preOrder(body))
    }
  }

  val preOrder get() = preOrderResult

  /**
   * cancelOrder, scanResult and picSubmit use Any? holders, so their observers receive the result
   * without a typed payload.
   */
  private val cancelOrderResult = MutableResultHolder<Any?>()

  fun cancelOrder(body: FormalMaterialOrderBody) {
    viewModelScope.launch {
      cancelOrderResult.value = Resource(repository.cancelOrder(body))
    }
  }

  val cancelOrder get() = cancelOrderResult

  private val qrInfoResult = MutableResultHolder<QrInfo>()

  fun qrInfo(body: QrInfoBody) {
    viewModelScope.launch {
      qrInfoResult.value = Resource(repository.qrInfo(body))
    }
  }

  val qrInfo get() = qrInfoResult

  private val orderDetailResult = MutableResultHolder<MaterialOrderDetail>()

  /**
   * The request uses the same QrInfoBody type as qrInfo but writes to a separate holder, so
   * observers of one never see the other's result.
   */
  fun orderDetail(body: QrInfoBody) {
    viewModelScope.launch {
      orderDetailResult.value = Resource(repository.orderDetail(body))
    }
  }

  val orderDetail get() = orderDetailResult

  private val flpResult = MutableResultHolder<PaymentResult>()

  /**
   * Despite its name, this starts the request; the getFlpResult property holds its result.
   */
  fun getFlpResult(body: FormalMaterialOrderBody) {
    viewModelScope.launch {
      flpResult.value = Resource(repository.getFlpResult(body))
    }
  }

  val getFlpResult get() = flpResult

  private val scanResultData = MutableResultHolder<Any?>()

  fun scanResult(body: ScanResultBody) {
    viewModelScope.launch {
      scanResultData.value = Resource(repository.scanResult(body))
    }
  }

  val scanResult get() = scanResultData

  private val uploadPicResult = MutableResultHolder<OssFileData>()

  /**
   * Only the file name reaches the repository. The resulting OssFileData arrives through the
   * uploadPic property, and nothing in this class passes it on to picSubmit.
   */
  fun uploadPic(fileName: String) {
    viewModelScope.launch {
      uploadPicResult.value = Resource(repository.uploadPic(fileName))
    }
  }

  val uploadPic get() = uploadPicResult

  private val picSubmitResult = MutableResultHolder<Any?>()

  fun picSubmit(body: PicSubmitBody) {
    viewModelScope.launch {
      picSubmitResult.value = Resource(repository.picSubmit(body))
    }
  }

  val picSubmit get() = picSubmitResult
}

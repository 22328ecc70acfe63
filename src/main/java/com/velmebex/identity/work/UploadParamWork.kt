/*
 * Uploads a local image through credentials fetched from the certification service, and submits or
 * updates an identity approval request through that same service. uploadFile obtains upload
 * credentials, sends the file to storage off the caller's thread and returns the stored object
 * key. approve gathers the non-empty front and back strings into a credentials list for an
 * ApproveBody. Failures come back as null, not as thrown errors.
 */
package com.velmebex.identity.work

import app.util.ImageCompressor
import app.util.uploadFile
import com.alibaba.sdk.android.oss.ClientException
import com.velmebex.identity.certification.IdCertificationBizImplHelper
import com.velmebex.identity.data.ApproveBody
import com.velmebex.identity.data.UpdateApproveBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object UploadParamWork {
    /**
     * Shared by all three methods; each call is passed straight to this service.
     */
    private val certificationService = IdCertificationBizImplHelper.messageService

    suspend fun approve(
        front:String = "",
        back:String = "",
        nationalityCategory:Int = 1,
        credentials_num:String?="",
        customer_type_category:Int?,
        mobile:String?,
        credentials_category:Int = 0
    ) :Boolean? {
        // Front is added before back and empty strings are skipped, so the list holds zero to two
        // entries; e.g. front "a", back "" gives ["a"].
        val keyList = ArrayList<String>()
        if(front.isNotEmpty()) {
            keyList.add(front)
        }
        if(back.isNotEmpty()) {
            keyList.add(back)
        }
        return certificationService.requestApprove(
            approveBody = ApproveBody(
                nationalityCategory= nationalityCategory,
                credentials = keyList,
                credentials_num = credentials_num,
                customer_type_category = customer_type_category,
                mobile = mobile,
                credentials_category = credentials_category
            )
        )
    }

    suspend fun updateApprove(body: UpdateApproveBody) : Boolean? {
       return certificationService.updateApprove(updateApproveBody = body)
    }


    suspend fun uploadFile(
        fileName:String? = null,
        filePath:String? = null ,
        objectKey:String?=null
    ) : String? {
        // With no local file the known key is reused: filePath null and objectKey "k" returns "k";
        // if both are empty, it returns null.
        if(filePath.isNullOrEmpty()){
           return  if(objectKey.isNullOrEmpty()) null else objectKey
        }
        val uploadBody = certificationService.requestUploadImage(
            fileName =  fileName,
            filePath = filePath
        )
        // Without upload credentials nothing is sent.
        if(uploadBody == null ) return  null
        return try {
            // The content-URI lookup and transfer run on the Default dispatcher, off the caller's
            // thread.
            withContext(Dispatchers.Default){
               val uri = ImageCompressor.getImageContentUri(filePath)
               uploadFile(uploadBody.endpoint,uploadBody.access_key_id,uploadBody.signature,uploadBody.bucket_name,uploadBody.object_key,uri!!,uploadBody.date,true)
            }?.run {
                uploadBody.object_key
            }

        }
        catch (e :ClientException){
           null
        }
    }
}

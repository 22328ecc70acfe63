/*
 * On a successful source response, downloads the config file from download_url on the IO
 * dispatcher, in a GlobalScope coroutine that is not tied to any lifecycle.
 */
package com.velmebex.express.amazon.order

import com.velmebex.express.amazon.login.data.model.SourceResData
import com.velmebex.express.amazon.util.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import profile.ProfileStore
import app.result.Response
import app.result.onSuccess

internal object SourceResponseHandler : (Response<SourceResData>) -> Unit {
  override fun invoke(response: Response<SourceResData>) {
    response.onSuccess {
        _, _, data -> GlobalScope.launch {
          withContext(Dispatchers.IO) {
            AppConfig.instance().downloadConfigFile(data.download_url)
          }.let {
            // The database is refreshed and resversion is saved only after the download succeeds,
            // so a failed download leaves the stored version as it was.
            if (it) {
              AppConfig.instance().refreshDb(AppConfig.instance().readConfigData())
              ProfileStore.addCustomAppProfile("resversion", data.resversion.toString())
            }
          }
        }
    }
  }
}

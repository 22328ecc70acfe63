/*
 * Injectable layer between the main screen's callers and StaticDataSource. Both suspend functions
 * forward straight to the source and return its Response unchanged, so they must be called from a
 * coroutine.
 */
package app.repository

import app.result.Response
import com.velmebex.express.amazon.login.data.model.SourceResData
import com.velmebex.express.amazon.source.data.StaticDataSource
import javax.inject.Inject

/** The main screen's data: the config resource and the app version, from [StaticDataSource]. */
class MainRepository @Inject constructor(private val staticDataSource: StaticDataSource) {

    suspend fun getResource(resversion: Long): Response<SourceResData> =
        staticDataSource.getResource(resversion)

    suspend fun version(): Response<String> = staticDataSource.version()
}

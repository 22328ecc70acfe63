/*
 * Injected pass-through that hands the login body to LoginDataSource and returns whatever its
 * suspend login produces.
 */
package com.velmebex.express.amazon.login

import com.velmebex.express.amazon.login.data.LoginDataSource
import com.velmebex.express.amazon.login.data.model.LoginBody
import javax.inject.Inject

class LoginRepository @Inject constructor(private val dataSource: LoginDataSource) {


    suspend fun login(body: LoginBody?) = dataSource.login(body)

}

/*
 * Keeps the login outcome in a result holder that the fragment observes. Each login call starts a
 * coroutine that builds the request body, waits for the repository and posts the wrapped result.
 */
package com.velmebex.express.amazon.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.livedata.MutableResultHolder
import app.livedata.Resource
import com.velmebex.express.amazon.login.data.model.LoginBody
import com.velmebex.express.amazon.login.data.model.LoginResData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class LoginViewModel @Inject constructor(private val repository: LoginRepository) : ViewModel() {
    private val _loginResult = MutableResultHolder<LoginResData>()
    val loginResult = _loginResult



    fun login(login: String, password: String) {
        viewModelScope.launch {
            val body = LoginBody(login, password)
            // viewModelScope runs on the main dispatcher, so the value is set on the main thread.
            // Clearing the view model cancels a pending call, and no result is posted.
            _loginResult.value = Resource(repository.login(body))
        }

    }

}

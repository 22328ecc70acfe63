/*
 * Login screen that sends the typed account and password to the view model and reacts to the
 * result it posts back. The login button is enabled only while both fields have text. A success
 * with code 1 saves the returned user data through the user-data singleton, opens MainActivity
 * showing MainFragment, and finishes this activity. Any other code, a failure or an error puts an
 * error background on both inputs instead. Listeners are wired in onViewPrepared before the result
 * is observed.
 */
package com.velmebex.express.amazon.login

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.viewModels
import app.livedata.LiveDataObserver
import app.result.onError
import app.result.onFail
import app.result.onSuccess
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.main.MainActivity
import com.velmebex.express.amazon.main.MainFragment
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import kotlinx.android.synthetic.main.fragment_login_layout.*
import org.jetbrains.anko.startActivity
import app.text.SimpleTextWatcher

@AndroidEntryPoint
class LoginFragment : LoginFragmentBase() {

    private val viewModelLazy by viewModels<LoginViewModel>()

    fun getViewModel() = viewModelLazy


    override fun getLayoutRes(): Int {
        return R.layout.fragment_login_layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        initListeners()
        // The fragment itself, not its view, is passed as the lifecycle owner for this observer.
        getViewModel().loginResult.observe(this, LiveDataObserver {
            // Only code 1 counts as logged in; a success with any other code gets the same error
            // styling as onFail and onError.
            it.onSuccess { code, _, data ->
                if (code == 1) {
                    _account_no_support.visibility = View.GONE
                    // Saving also fills the in-memory cache, so the user data is already stored
                    // when MainActivity starts.
                    UserDataServiceFileImpl.instance.saveUserInfo(data)
                    // Passes MainFragment's canonical class name under the key
                    // "fragment_class_name"; finishing afterwards keeps Back from returning to the
                    // login screen.
                    _mActivity.startActivity<MainActivity>("fragment_class_name" to MainFragment::class.java.canonicalName)
                    _mActivity.finish()
                } else {
                    _input_account.setBackgroundResource(R.drawable.shape_e020_8)
                    _input_pass.setBackgroundResource(R.drawable.shape_e020_8)
                }
            }
            it.onFail { _, _ ->
                _input_account.setBackgroundResource(R.drawable.shape_e020_8)
                _input_pass.setBackgroundResource(R.drawable.shape_e020_8)
            }
            it.onError {
                _input_account.setBackgroundResource(R.drawable.shape_e020_8)
                _input_pass.setBackgroundResource(R.drawable.shape_e020_8)
            }
        })
    }

    fun initListeners() {
        // Both watchers check both fields, so editing either one re-evaluates the button.
        _input_account.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(text: Editable?) {
                updateLoginButtonState()
            }
        })

        _input_pass.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(text: Editable?) {
                updateLoginButtonState()
            }
        })

        _login.clickWithTrigger {
            // Both fields are read at click time, so the request sends their current contents.
            getViewModel().login(_input_account.text.toString(), _input_pass.text.toString())
        }

        iv_logo.clickWithTrigger {
        }

    }


    /**
     * TextUtils.isEmpty only tests for null or zero length, so whitespace counts as input. Account
     * "a" with an empty password disables the button; "a" and " " enable it.
     */
    fun updateLoginButtonState() {
        _login.isEnabled = !TextUtils.isEmpty(_input_account.text.toString()) && !TextUtils.isEmpty(
                _input_pass.text.toString()
        )
    }
}

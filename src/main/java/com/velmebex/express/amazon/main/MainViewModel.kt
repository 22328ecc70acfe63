/*
 * Runs two MainRepository queries, each in viewModelScope, and publishes each result wrapped in a
 * Resource through its own MutableResultHolder.
 */
package com.velmebex.express.amazon.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmebex.express.amazon.login.data.model.SourceResData
import dagger.hilt.android.lifecycle.HiltViewModel
import app.repository.MainRepository
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.livedata.MutableResultHolder
import app.livedata.Resource

@HiltViewModel
class MainViewModel @Inject constructor(private val repository: MainRepository) : ViewModel() {

    private val mutableSourceResult = MutableResultHolder<SourceResData>()
    /**
     * The public holder is the same object as the private one, so callers outside the view model
     * can also set it.
     */
    val sourceResult: MutableResultHolder<SourceResData> = mutableSourceResult

    /**
     * Each call launches a new coroutine, so with overlapping calls the one that finishes last
     * sets the value.
     */
    fun getResource(resversion: Long) {
        viewModelScope.launch {
            val  res=repository.getResource(resversion)
            mutableSourceResult.setValue(Resource(data = res))
        }
    }

    private val mutableVersion = MutableResultHolder<String>()
    val version: MutableResultHolder<String> = mutableVersion

    fun version() {
        viewModelScope.launch {
            val res = repository.version()
            version.setValue(Resource(data = res))
        }
    }


}

/*
 * Wraps values posted through LiveData so each is consumed once. LiveDataObserver asks
 * getContentIfNotHandled for the value, and the first call flips hasBeenHandled. A value delivered
 * again, for example to a second observer, is then skipped, and MutableResultHolder names the
 * LiveData type that carries these wrappers.
 */
package app.livedata

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.result.Response

/** A value handed out once through LiveData: observers see it a single time. */
class Resource<out T>(private val data: T) {

    /**
     * Set only by getContentIfNotHandled; it can be read to check the state without consuming the
     * value.
     */
    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            data
        }

    /**
     * Returns the value without marking it handled, for code that needs it again.
     */
    fun peekContent(): T = data
}

/** A ViewModel's result stream: each request posts one [Resource] holding its [Response]. */
typealias MutableResultHolder<T> = MutableLiveData<Resource<Response<T>>>

/** Runs [block] with each [Resource]'s content the first time it is seen. */
class LiveDataObserver<T>(private val block: (T) -> Unit) : Observer<Resource<T>> {
    override fun onChanged(resource: Resource<T>?) {
        // A null resource, an already handled one, or a null payload all skip block.
        resource?.getContentIfNotHandled()?.let(block)
    }
}

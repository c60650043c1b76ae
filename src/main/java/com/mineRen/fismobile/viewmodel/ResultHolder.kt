package com.mineRen.fismobile.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mineRen.fismobile.api.exception.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch as startCoroutine

/**
 * The request holder every view model exposes: it runs one suspend block at a time in a scope and
 * hands its outcome to observers as loading start, success, loading end or error.
 * The observe variants differ only in their parameter names, which the screens call by name.
 * An observer gets the states that come after it starts observing (a request still running, or a result no
 * observer has had yet, counts), so a screen that comes back from the back stack does not act on an old
 * result again. A [sticky] holder
 * (data a screen shows, not an action it takes) also hands its last result to a new observer.
 */
class ResultHolder<T>(private val sticky: Boolean = false) {

    sealed class State<out T> {
        object Loading : State<Nothing>()
        data class Success<T>(val data: T) : State<T>()
        data class Error(val exception: ApiException) : State<Nothing>()
        object Cancelled : State<Nothing>()
    }

    private val state = MutableLiveData<State<T>>()
    private var version = 0
    private var deliveredVersion = 0
    private var lastScope: CoroutineScope? = null
    private var lastBlock: (suspend () -> T)? = null
    private var job: Job? = null

    /** The last successful value. */
    var value: T? = null
        private set

    val liveData: LiveData<State<T>> get() = state

    fun launch(scope: CoroutineScope, block: suspend () -> T) {
        lastScope = scope
        lastBlock = block
        if (job?.isActive == true) {
            job?.cancel()
            set(State.Cancelled)
        }
        set(State.Loading)
        job = scope.startCoroutine {
            try {
                val result = block()
                value = result
                set(State.Success(result))
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Throwable) {
                set(State.Error(ApiException.from(e)))
            }
        }
    }

    fun load(scope: CoroutineScope, block: suspend () -> T) = launch(scope, block)

    fun execute(scope: CoroutineScope, block: suspend () -> T) = launch(scope, block)

    fun launchIn(scope: CoroutineScope, block: suspend () -> T) = launch(scope, block)

    /** Runs the last block again (a retry after an error). */
    fun start() {
        val scope = lastScope ?: return
        val block = lastBlock ?: return
        launch(scope, block)
    }

    /** Sets a result without a request (a value the view model already holds). */
    fun post(result: T) {
        value = result
        set(State.Success(result))
    }

    private fun set(newState: State<T>) {
        version++
        state.value = newState
    }

    fun observe(
        lifecycleOwner: LifecycleOwner,
        onSuccess: (T) -> Unit = {},
        onLoading: () -> Unit = {},
        onFinish: () -> Unit = {},
        onError: (ApiException) -> Unit = {}
    ) = observeStates(lifecycleOwner, onSuccess, onLoading, onFinish, onError, {})

    private fun observeStates(
        lifecycleOwner: LifecycleOwner, onSuccess: (T) -> Unit, onLoading: () -> Unit, onFinish: () -> Unit,
        onError: (ApiException) -> Unit, onCancel: () -> Unit
    ) {
        var seen = if ((sticky && state.value is State.Success) || state.value == State.Loading || deliveredVersion < version) version - 1 else version
        state.observe(lifecycleOwner) {
            if (version == seen) return@observe
            seen = version
            deliveredVersion = version
            when (it) {
                is State.Loading -> onLoading()
                is State.Success -> { onFinish(); onSuccess(it.data) }
                is State.Error -> { onFinish(); onError(it.exception) }
                is State.Cancelled -> { onFinish(); onCancel() }
                null -> Unit
            }
        }
    }

    fun observeRequest(
        owner: LifecycleOwner, onSuccess: (T) -> Unit = {}, onStartLoading: () -> Unit = {},
        onStopLoading: () -> Unit = {}, onException: (ApiException) -> Unit = {}
    ) = observe(owner, onSuccess, onStartLoading, onStopLoading, onException)

    fun observeResult(
        owner: LifecycleOwner, onSuccess: (T) -> Unit = {}, showSpinner: () -> Unit = {},
        hideSpinner: () -> Unit = {}, onError: (ApiException) -> Unit = {}
    ) = observe(owner, onSuccess, showSpinner, hideSpinner, onError)

    fun onBackendResponse(
        owner: LifecycleOwner, onSuccess: (T) -> Unit = {}, onLoadingStartCallback: () -> Unit = {},
        onLoadingEndCallback: () -> Unit = {}, onError: (ApiException) -> Unit = {}
    ) = observe(owner, onSuccess, onLoadingStartCallback, onLoadingEndCallback, onError)

    /** Like [observe], but its second callback runs when a running request is dropped for a new one. */
    fun bind(
        owner: LifecycleOwner, success: (T) -> Unit = {}, cancelled: () -> Unit = {},
        finish: () -> Unit = {}, error: (ApiException) -> Unit = {}
    ) = observeStates(owner, success, {}, finish, error, cancelled)

    fun observeLoading(
        owner: LifecycleOwner, onSuccess: (T) -> Unit = {}, onLoading: () -> Unit = {},
        onFinish: () -> Unit = {}, onError: (ApiException) -> Unit = {}
    ) = observe(owner, onSuccess, onLoading, onFinish, onError)

    fun onChange(
        owner: LifecycleOwner, onSuccess: (T) -> Unit = {}, onLoading: () -> Unit = {},
        onFinish: () -> Unit = {}, onError: (ApiException) -> Unit = {}
    ) = observe(owner, onSuccess, onLoading, onFinish, onError)

    fun observeWithSpinner(
        owner: LifecycleOwner, onNext: (T) -> Unit = {}, showSpinner: () -> Unit = {},
        hideSpinner: () -> Unit = {}, onError: (ApiException) -> Unit = {}
    ) = observe(owner, onNext, showSpinner, hideSpinner, onError)
}

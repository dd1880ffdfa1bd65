package com.tornetro.futurepay.repository

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.tornetro.futurepay.customes.Result
import com.tornetro.futurepay.network.ApiResponse
import com.tornetro.futurepay.network.EmptyResponse
import com.tornetro.futurepay.network.ErrorResponse
import com.tornetro.futurepay.network.SuccessResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serves cached data as Result, going to the network only when shouldFetch allows. loadFromDb
 * and shouldFetch run from init, before subclass properties are initialized, so they must not read
 * subclass state.
 */
abstract class NetworkBoundData<ResultType, RequestType> {

    // Called to save the result of the API response into the database
    @MainThread
    protected abstract fun saveCallResult(item: RequestType)

    // Called with the data in the database to decide whether to fetch
    // potentially updated data from the network.
    @MainThread
    protected abstract fun shouldFetch(data: ResultType?): Boolean

    // Called to get the cached data from the database.
    @MainThread
    protected abstract fun loadFromDb(): LiveData<ResultType>

    // Called to create the API call.
    @MainThread
    protected abstract fun createCall(): LiveData<ApiResponse<RequestType>>

    protected open fun processResponse(response: SuccessResponse<RequestType>) = response.body

    // Called when the fetch fails.
    @MainThread
    protected open fun onFetchError() {
        // NO-OP
    }

    // Holds the state exposed through asLiveData().
    private val result = MediatorLiveData<Result<ResultType>>()

    init {
        // Cancelled is reported until the first cached value arrives.
        result.value = Result.Cancelled.INSTANCE as Result<ResultType>

        // Decide from the cached data whether to fetch data from the network
        val dbSource = this.loadFromDb()

        // The first cached value only decides whether to fetch. The source is removed before being
        // re-added because MediatorLiveData rejects adding the same source with a different
        // observer.
        result.addSource(dbSource) { data ->

            result.removeSource(dbSource)

            if (shouldFetch(data)) {
                fetchFromNetwork(dbSource)
            } else {
                result.addSource(dbSource) {
                    setValue(Result.Success(it))
                }
            }
        }
    }

    // Makes network call
    private fun fetchFromNetwork(dbSource: LiveData<ResultType>) {

        val apiResponse = createCall()
        // While the call is pending, cache updates report Cancelled instead of the stale data.
        result.addSource(dbSource) {
            setValue(Result.Cancelled.INSTANCE as Result<ResultType>)
        }
        result.addSource(apiResponse) { response ->
            result.removeSource(apiResponse)
            // Both sources are dropped so the branches below can re-add a DB source without a
            // duplicate-source conflict.
            result.removeSource(dbSource)

            when (response) {
                is SuccessResponse -> {
                    CoroutineScope(Dispatchers.IO).launch {
                        saveCallResult(processResponse(response as SuccessResponse<RequestType>))
                        // The save runs on IO, but addSource must run on the main thread, so the
                        // reload switches back to Main.
                        withContext(Dispatchers.Main) { result.addSource(loadFromDb()) { newData -> setValue(Result.Success(newData)) } }
                    }
                }
                is EmptyResponse -> {
                    CoroutineScope(Dispatchers.Main).launch {
                        result.addSource(loadFromDb()) { newData -> setValue(Result.Success(newData)) }}
                }
                is ErrorResponse -> {
                    onFetchError()
                    // The cache stays observed, but each emission reports the error message, not
                    // the data.
                    result.addSource(dbSource) { newData -> setValue(Result.Failure(response.errorMessage)) }
                }
            }
        }
    }

    @MainThread
    private fun setValue(newValue: Result<ResultType>) {
        // Equal states are not re-emitted, so observers see only changes as Result equality
        // defines them.
        if (result.value != newValue) {
            result.value = newValue
        }
    }

    // Returns a LiveData object that represents the resource that's implemented
    // in the base class.
    fun asLiveData(): LiveData<Result<ResultType>> = result
}

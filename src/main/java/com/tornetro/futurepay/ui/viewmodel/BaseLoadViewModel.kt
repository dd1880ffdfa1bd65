/*
 * Runs a blocking gRPC call on the IO dispatcher, wraps its outcome in a Result, and publishes
 * each stage to loadState. loadState moves from Idle to Loading, then to the Success or Failure
 * result, and every update happens on the main thread. Subclasses call loadGrpcData from a
 * coroutine and also get the Result back.
 */
package com.tornetro.futurepay.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.tornetro.futurepay.customes.Result
import com.tornetro.futurepay.customes.ResultState
import io.grpc.ManagedChannel
import io.grpc.StatusRuntimeException
import io.grpc.stub.AbstractStub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class BaseLoadViewModel(app: Application) : AndroidViewModel(app) {
    private val application=app
    val loadState = MutableLiveData<ResultState>()

    open suspend fun <T, V : AbstractStub<V>> loadGrpcData(
        stub: AbstractStub<V>, block: () -> T
    ): Result<T> {
        // This is set directly rather than through withContext, so callers must already be on the
        // main thread, as viewModelScope coroutines are.
        loadState.value = ResultState.Idle.INSTANCE
        return withContext(Dispatchers.IO) {
            return@withContext try {
                withContext(Dispatchers.Main) {
                    loadState.value = ResultState.Loading.INSTANCE
                }
                val success = Result.Success(block())
                withContext(Dispatchers.Main) {
                    loadState.value = success
                }
                success
            } catch (e: StatusRuntimeException) {
                // Only gRPC status errors become a Failure, carrying the status code name, for
                // example UNAVAILABLE; any other exception propagates after the finally block.
                val failure = Result.Failure<T>(e.status.code.toString())
                withContext(Dispatchers.Main) {
                    loadState.value = failure
                }
                failure
            } finally {
                // Close the stub's channel whether the call succeeded or failed.
                (stub.channel as ManagedChannel).shutdown()
            }
        }
    }
}

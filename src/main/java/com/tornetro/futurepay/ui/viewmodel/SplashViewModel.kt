/*
 * Asks the pre-login repository whether an app update is needed and publishes the Result to
 * checkUpdate. The repository is built once per ViewModel, and this path never touches loadState.
 */
package com.tornetro.futurepay.ui.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornetro.futurepay.customes.Result
import com.tornetro.futurepay.db.AppDatabase
import com.tornetro.futurepay.repository.PreLoginRepos
import com.tornetro.futurepay.util.RetroClient
import com.tornetro.futurepay.util.CustomerPrefs
import kotlinx.coroutines.launch
import customers.checkupdate.CheckUpdateProto.CheckUpdateResponse

class SplashViewModel(private val app: Application) : BaseLoadViewModel(app) {
    val checkUpdate = MutableLiveData<Result<CheckUpdateResponse>>()
    val repository=PreLoginRepos(AppDatabase.getInstance(app),
            RetroClient.getLiveDataApi(RetroClient.FP_CLOUD_FRONT))

    fun loadCheckUpdate(){
        viewModelScope.launch {
            // Customer id, token and Firebase token are read from CustomerPrefs at call time, so a
            // refreshed token is used on the next check.
            val result = repository.checkUpdate(CustomerPrefs.getCustomerId(app),
                CustomerPrefs.getCustomerToken(app),
                CustomerPrefs.getFirebaseToken(app))
            checkUpdate.value=result
        }
    }
}

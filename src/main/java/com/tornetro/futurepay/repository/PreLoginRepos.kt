/*
 * Supplies pre-login data in two ways. Intro-screen banners come from a NetworkBoundData, which
 * reads them from the local database and calls the API only when the cache is empty. The update
 * check is a suspend gRPC call that wraps the outcome in a Result.
 */
package com.tornetro.futurepay.repository

import androidx.lifecycle.LiveData
import com.tornetro.futurepay.customes.Result
import com.tornetro.futurepay.db.AppDatabase
import com.tornetro.futurepay.db.entity.BannerGroup
import com.tornetro.futurepay.dto.GetIntroScreenResponse
import com.tornetro.futurepay.network.ApiService
import com.tornetro.futurepay.util.ApiServiceFactory
import com.tornetro.futurepay.util.AppLogger
import io.grpc.ManagedChannel
import io.grpc.StatusRuntimeException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import customers.checkupdate.CheckUpdateProto.CheckUpdateRequest
import customers.checkupdate.CheckUpdateProto.CheckUpdateResponse

class PreLoginRepos(
    private val appDatabase: AppDatabase,
    private val fpApis: ApiService
) {

    /**
     * Observers first receive Result.Cancelled, then Success carrying either the cached banners or
     * the banners freshly saved from the API.
     */
    fun getIntroScreens(): LiveData<Result<List<BannerGroup>>> {
        return object : NetworkBoundData<List<BannerGroup>, GetIntroScreenResponse>() {

            override fun saveCallResult(response: GetIntroScreenResponse) {

                val bannerGroups = ArrayList<BannerGroup>()
                // Copies each response item field by field into a BannerGroup, then stores the
                // whole list in a single DAO insert.
                for (item in response.data) {
                    val bannerGroup = BannerGroup(
                        item.id,
                        item.name,
                        item.seqNumber,
                        item.shortDesc,
                        item.longDesc,
                        item.imageLink,
                        item.isActive,
                        item.deleted,
                        item.createdAt,
                        item.updatedAt
                    )

                    bannerGroups.add(bannerGroup)
                }
                // The base class calls this from a Dispatchers.IO coroutine and only afterwards
                // re-reads the database on Main, so the insert stays off the main thread.
                appDatabase.getCardDao().insertIntroScreens(bannerGroups)
            }

            /**
             * Fetches only when the cache is null or empty; with even one stored banner no network
             * call is made.
             */
            override fun shouldFetch(data: List<BannerGroup>?) = data.isNullOrEmpty()

            override fun loadFromDb() = appDatabase.getCardDao().getIntroScreens()

            override fun createCall() = fpApis.fetchIntroScreens()

        }.asLiveData()
    }


    suspend fun checkUpdate(
        buildNo: Int,
        bundleId: String?,
        channel: String?
    ): Result<CheckUpdateResponse> {

        return withContext(Dispatchers.IO) {
            // A new stub, and with it a new channel, is made for every call.
            val stub = ApiServiceFactory.createCheckUpdateStub()
            try {
                val request = CheckUpdateRequest.newBuilder()
                    .setBuildNumber(buildNo)
                    .setPlatform("android")
                    .setVersionName("3.0.68")
                    .setBundleId(bundleId.orEmpty())
                    .setChannel(channel.orEmpty())
                    .build()

                AppLogger.logDebug("gRPC Call:", request.toString())

                // The stub returns the response directly, so this call waits on the IO thread.
                val cUpdateResponse = stub.checkUpdate(request)
                AppLogger.logDebug("gRPC Call:", cUpdateResponse.toString())
                Result.Success(cUpdateResponse)
            } catch (exception: StatusRuntimeException) {
                // The Failure carries only the gRPC status code name, such as "UNAVAILABLE", not
                // the status description.
                Result.Failure(exception.status.code.toString())
            } finally {
                // The channel is shut down after every call, also on failure
                (stub.channel as ManagedChannel).shutdown()
            }
        }
    }
}

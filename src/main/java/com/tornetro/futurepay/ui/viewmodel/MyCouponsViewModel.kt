/*
 * Fetches the customer's coupon list and the details of a single coupon from the campaign gRPC
 * service, and exposes each as LiveData. Each loader launches in viewModelScope, builds a request
 * from the stored customer credentials, and runs the call through loadGrpcData, which also drives
 * loadState. The returned Result then goes to coupons or couponDetails. Both loaders share
 * loadState, so overlapping calls overwrite each other's progress.
 */
package com.tornetro.futurepay.ui.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornetro.futurepay.customes.Result
import com.tornetro.futurepay.util.AppLogger
import com.tornetro.futurepay.util.ApiServiceFactory
import com.tornetro.futurepay.util.CustomerPrefs
import campaign.getcoupondetails.GetCouponDetailsProto.CouponDetails
import campaign.getcoupondetails.GetCouponDetailsProto.GetCouponDetailsRequest
import campaign.getcouponlist.GetCouponListProto.CouponsResponse
import campaign.getcouponlist.GetCouponListProto.GetCouponListRequest
import kotlinx.coroutines.launch

class MyCouponsViewModel(private val app: Application) : BaseLoadViewModel(app) {
       /**
        * Holds the latest list result, either Success with the response or Failure with a status
        * code name, and stays empty until loadCouponsData completes.
        */
       val coupons = MutableLiveData<Result<CouponsResponse>>()
       val couponDetails=MutableLiveData<Result<CouponDetails>>()

        /**
         * couponCode and campaignId go into the request unchanged, and the lambda runs on the IO
         * dispatcher inside loadGrpcData.
         */
        fun loadCouponsDetails(couponCode:String, campaignId:String){
            viewModelScope.launch {
                val result=loadGrpcData(ApiServiceFactory.createCampaignStub()){
                    // Customer id and token are read from CustomerPrefs at call time, not cached in the
                    // ViewModel.
                    val sendObj=GetCouponDetailsRequest.newBuilder()
                        .setCustomerId(CustomerPrefs.getCustomerId(app))
                        .setCustomerToken(CustomerPrefs.getCustomerToken(app))
                        .setCouponCode(couponCode)
                        .setCampaignId(campaignId).build()
                    AppLogger.logDebug("gRPC Call:", sendObj.toString())
                    val response = ApiServiceFactory.createCampaignStub()
                        .getCouponDetails(sendObj)
                    AppLogger.logDebug("gRPC Call:", response.toString())
                    return@loadGrpcData response
                }
                // This is assigned on the main thread after loadGrpcData returns, so observers see
                // loadState change before couponDetails does.
                couponDetails.value=result
            }
        }

        fun loadCouponsData(){
            viewModelScope.launch {
                val result=loadGrpcData(ApiServiceFactory.createCampaignStub()){
                    val sendObj= GetCouponListRequest.newBuilder()
                        .setCustomerId(CustomerPrefs.getCustomerId(app))
                        .setCustomerToken(CustomerPrefs.getCustomerToken(app))
                        .build()
                    AppLogger.logDebug("gRPC Call:", sendObj.toString())
                    val response = ApiServiceFactory.createCampaignStub()
                        .getCouponList(sendObj)
                    AppLogger.logDebug("gRPC Call:", response.toString())
                    return@loadGrpcData response
                }
                coupons.value=result
            }
        }
}

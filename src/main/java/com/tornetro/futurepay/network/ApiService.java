/*
 * Declares the Retrofit GET endpoints for wallet partners and intro screens. Each returns LiveData
 * wrapping an ApiResponse, so the Retrofit instance needs a call adapter that produces LiveData.
 */
package com.tornetro.futurepay.network;

import androidx.lifecycle.LiveData;

import com.tornetro.futurepay.dto.GetAllWalletPartnersResponse;
import com.tornetro.futurepay.dto.GetIntroScreenResponse;

import retrofit2.http.GET;

public interface ApiService {
    //GET_ALL_WALLET_PARTNERS
    @GET("/api/content/getwalletpartners")
    LiveData<ApiResponse<GetAllWalletPartnersResponse>> fetchWalletPartners();


    //GET_INTRO_SCREENS
    @GET("/api/content/getintroscreens")
    LiveData<ApiResponse<GetIntroScreenResponse>> fetchIntroScreens();
}

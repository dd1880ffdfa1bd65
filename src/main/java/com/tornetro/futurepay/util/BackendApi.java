/*
 * Declares the HTTP endpoints for content, stores, deals, short links, Payback and Khaata as
 * Retrofit methods. Each method returns an unexecuted Call, which the caller runs with execute or
 * enqueue; the configured converter maps the response body onto the named DTO or a raw JsonObject.
 * Paths beginning with "/" resolve from the host root of the base URL.
 */
package com.tornetro.futurepay.util;

import com.tornetro.futurepay.dto.CitiesResponse;
import com.tornetro.futurepay.dto.FutureDealCountResponse;
import com.tornetro.futurepay.dto.GetAllWalletPartnersResponse;
import com.tornetro.futurepay.dto.GetBannerWidgetsResponse;
import com.tornetro.futurepay.dto.GetBannersUpdatenOnceResponse;
import com.tornetro.futurepay.dto.GetDeeplinkMappingResponse;
import com.tornetro.futurepay.dto.GetHamburgerMenuResponse;
import com.tornetro.futurepay.dto.GetIsScratchCardsVisibleResponse;
import com.tornetro.futurepay.dto.GetShopWidgetResponse;
import com.tornetro.futurepay.dto.GetShortlinkDetailRequest;
import com.tornetro.futurepay.dto.GetShortlinkDetailResponse;
import com.tornetro.futurepay.dto.GetWalletPartnersResponse;
import com.tornetro.futurepay.dto.ShopWidgetRequest;
import com.tornetro.futurepay.dto.StoresResponse;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The API's to load information from server using Retrofit.
 */
public interface BackendApi {

    /**
     * @return Get the banners from server
     */
    @GET("/api/content/getbannerwidgets")
    Call<GetBannerWidgetsResponse> getBannerWidgets();

    /**
     * @return Get the Shop Widget from server
     */
    @GET("/api/content/getshopwidgets")
    Call<GetShopWidgetResponse> getShopWidgetsBySection(@Query("section") String section);

    /**
     * Same endpoint as getShopWidgetsBySection, with a version query parameter added: section
     * "home" and version 2 give /api/content/getshopwidgets?section=home&version=2.
     */
    @GET("/api/content/getshopwidgets")
    Call<GetShopWidgetResponse> getShopWidgets(@Query("section") String section, @Query("version") int version);

    /**
     * Partners across all wallets; getWalletPartners narrows the list to one wallet id.
     */
    @GET("/api/content/getwalletpartners")
    Call<GetAllWalletPartnersResponse> getAllWalletPartners();

    /**
     * This and getShopWidgetUpdateNonce share the GetBannersUpdatenOnceResponse type, so one
     * parser reads both nonce replies.
     */
    @GET("/api/content/getbannersupdatenonce")
    Call<GetBannersUpdatenOnceResponse> getBannersUpdateNonce();

    @GET("/api/content/getshopwidgetupdatenonce")
    Call<GetBannersUpdatenOnceResponse> getShopWidgetUpdateNonce();

    @GET("/api/deeplink/getmapping")
    Call<GetDeeplinkMappingResponse> getDeeplinkMapping();

    @GET("/api/content/checkscratchcards")
    Call<GetIsScratchCardsVisibleResponse> getScratchCardsVisible();

    @GET("/api/content/gethamburger")
    Call<GetHamburgerMenuResponse> getHamburgerMenu();

    /**
     * Retrofit substitutes walletId into the path and URL-encodes it by default, so characters
     * such as "/" cannot add path segments.
     */
    @GET("/api/content/{walletId}/getpartners")
    Call<GetWalletPartnersResponse> getWalletPartners(@Path("walletId") String walletId);

    @GET("/api/store/getcities")
    Call<CitiesResponse> getCities();

    @GET("/api/store/getstoresbycity")
    Call<StoresResponse> getStoresByCity(@Query("city") String city);

    /**
     * Both coordinates go out as query parameters in the order latitude, then longitude.
     */
    @GET("/api/store/getstorebylocation")
    Call<StoresResponse> getStoresByLocation(@Query("latitude") double lat, @Query("longitude") double lng);

    /**
     * The pm counterpart of getStoresByCity, with the same StoresResponse shape.
     */
    @GET("/api/store/getpmstoresbycity")
    Call<StoresResponse> getPmStoresByCity(@Query("city") String city);

    @GET("/api/store/getpmcities")
    Call<CitiesResponse> getPmCities();

    /**
     * Both values are path segments, so an empty portalId or mobileNo gives an empty segment in
     * the URL.
     */
    @GET("/deal/api/v1/portal/{portalId}/mobile/{mobileNo}/count")
    Call<FutureDealCountResponse> getFutureDealCount(@Path("portalId") String portalId, @Path("mobileNo") String mobileNo);

    /**
     * The request object is serialized by the converter into the POST body.
     */
    @POST("/banners/api/content/getpersonalizedwidgets")
    Call<GetShopWidgetResponse> getPersonalizedWidgets(@Body ShopWidgetRequest request);

    /**
     * With no leading slash, this path resolves relative to the base URL's own path, unlike the
     * rooted paths around it.
     */
    @POST("banners/api/offers/getpersonalizedoffers")
    Call<GetBannerWidgetsResponse> getPersonalizedOffers(@Body ShopWidgetRequest request);

    @POST("/comms/getshortlinkdetail")
    Call<GetShortlinkDetailResponse> getShortlinkDetail(@Body GetShortlinkDetailRequest request);

    /** Links a Payback card (network.LinkDelinkPaybackApi). */
    @POST("/api/payback/link")
    Call<JsonObject> linkPayback(@Body JsonObject request);

    /** Sends a Payback card's PIN to its mobile number (network.LinkDelinkPaybackApi). */
    @POST("/api/payback/forgotpin")
    Call<JsonObject> sendPaybackPin(@Body JsonObject request);

    /** Reports the Khaata onboarding's outcome; answers the account's status and loan amount (KhaataPresenter). */
    @POST("/api/khaata/status")
    Call<JsonObject> updateKhaataStatus(@Body JsonObject request);

    /** The customer's Khaata account profile (AccountPresenter). */
    @POST("/api/khaata/profile")
    Call<JsonObject> getKhaataProfile(@Body JsonObject request);

}

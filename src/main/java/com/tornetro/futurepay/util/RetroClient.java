package com.tornetro.futurepay.util;

import android.os.Handler;
import android.os.Looper;

import com.tornetro.futurepay.network.ApiService;

import java.net.InetSocketAddress;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services of the back end's REST side. Each call names the base URL it uses; when the
 * back-end setting (ApiServiceFactory.backend) is given, every REST call goes instead to that host,
 * one port above the gRPC port, in plain HTTP.
 */
public final class RetroClient {
    public static final String FP_CLOUD_FRONT = "https://cdn.example/";

    private RetroClient() {
    }

    public static BackendApi createStoresService(String baseUrl) {
        return retrofit(baseUrl).build().create(BackendApi.class);
    }

    public static BackendApi createService(String baseUrl) {
        return createStoresService(baseUrl);
    }

    public static BackendApi getAPIs(String baseUrl) {
        return createStoresService(baseUrl);
    }

    /** The services whose calls answer with LiveData of ApiResponse. */
    public static ApiService getLiveDataApi(String baseUrl) {
        return retrofit(baseUrl).addCallAdapterFactory(new LiveDataCallAdapterFactory()).build().create(ApiService.class);
    }

    private static Retrofit.Builder retrofit(String baseUrl) {
        // Callers set LiveData values in their callbacks, so callbacks run on the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .callbackExecutor(main::post)
                .baseUrl(System.getProperty("futurepay.backend") == null ? baseUrl : restOf(ApiServiceFactory.backend()))
                .addConverterFactory(GsonConverterFactory.create());
    }

    private static String restOf(InetSocketAddress backend) {
        return "http://" + backend.getHostString() + ":" + (backend.getPort() + 1) + "/";
    }
}

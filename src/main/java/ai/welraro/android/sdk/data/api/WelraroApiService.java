package ai.welraro.android.sdk.data.api;

import ai.welraro.android.sdk.data.local.models.Business;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * The SDK's back end: the user's account, their devices and the businesses they can chat with.
 */
public interface WelraroApiService {

    @POST("v1/users")
    Call<BaseApiResponse> signUp(@Body JsonObject signUpData);

    @PUT("v1/users/{id}")
    Call<BaseApiResponse> updateUser(@Path("id") String userId, @Body Map<String, Object> parameters);

    @POST("v1/users/{id}/token")
    Call<BaseApiResponse> updateToken(@Path("id") String userId, @Body Map<String, String> tokens);

    @POST("v1/users/{id}/devices")
    Call<BaseApiResponse> registerDevice(@Path("id") String userId, @Body Map<String, String> device);

    @POST("v1/users/{id}/logout")
    Call<BaseApiResponse> logout(@Path("id") String userId);

    @GET("v1/businesses")
    Call<ApiResponse<Business>> getBusinesses();
}

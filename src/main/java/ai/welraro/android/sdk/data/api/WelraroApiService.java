package ai.welraro.android.sdk.data.api;

import ai.welraro.android.sdk.WelraroCache;
import ai.welraro.android.sdk.common.JsonManager;
import ai.welraro.android.sdk.common.StringUtils2;
import ai.welraro.android.sdk.data.api.hsl.CarouselPayload;
import ai.welraro.android.sdk.data.api.hsl.ShoppingDefaultPayload;
import ai.welraro.android.sdk.data.api.model.Address;
import ai.welraro.android.sdk.data.api.model.Reminder;
import ai.welraro.android.sdk.data.api.model.banner.BannerItem;
import ai.welraro.android.sdk.data.local.models.Business;
import ai.welraro.android.sdk.data.local.models.FormModel;
import ai.welraro.android.sdk.data.local.models.TaskModel;
import ai.welraro.android.sdk.data.model.User;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The SDK's back end: the user's account, their devices, saved addresses and reminders, the
 * businesses they can chat with and their offers.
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

    /** The user's rating of a business's agent, with their feedback. */
    @POST("v1/feedback")
    Call<BaseApiResponse> submitAgentFeedback(@Body JsonObject feedback);

    @GET("v1/businesses")
    Call<ApiResponse<Business>> getBusinesses();

    /** The forms the businesses send into chats, each with its fields. */
    @GET("v1/forms")
    Call<ApiResponse<FormModel>> getForms();

    /** The tasks the businesses' taskboxes offer. */
    @GET("v1/tasks")
    Call<ApiResponse<TaskModel>> getTasks();

    @GET("v1/users/{id}/addresses")
    Call<ApiResponse<Address>> getAddresses(@Path("id") String userId);

    /** Saves a new address, or the one with the id given, and answers with it as saved. */
    @POST("v1/users/{id}/addresses")
    Call<Address> saveAddress(@Path("id") String userId, @Body JsonObject address);

    @DELETE("v1/users/{id}/addresses/{address_id}")
    Call<BaseApiResponse> deleteAddress(@Path("id") String userId, @Path("address_id") int addressId);

    /** The reminders the user's businesses set, which call the user. */
    @GET("v1/users/{id}/reminders")
    Call<ApiResponse<Reminder>> getReminders(@Path("id") String userId);

    /** A restaurant a carousel card links to, with its menu. */
    @GET
    Call<CarouselPayload> getRestaurant(@Url String url, @Query("restaurant_id") int restaurantId,
                                        @Query("user_id") String userId, @Query("business_id") int businessId);

    /** The carousel card a link names, for the user. */
    @GET
    Call<ShoppingDefaultPayload> getCarouselItem(@Url String url, @Query("user_id") String userId,
                                                 @Query("business_id") int businessId);

    /** A page of the offers (banners) in the user's city; data holds "total_count" and "offers". */
    @GET("v1/offers")
    Call<BaseApiResponse> getOffers(@Query("offset") int offset, @Query("limit") int limit, @Query("city") String city);

    /** The offers of a page getOffers answered. */
    static List<BannerItem> offers(BaseApiResponse page) {
        return JsonManager.getInstance().getGson().fromJson(page.getData().get("offers"), new TypeToken<List<BannerItem>>() { }.getType());
    }

    /** The city getOffers files the user's offers under: their city's airport code, "" when it is unknown. */
    static String offersCity() {
        User user = WelraroCache.INSTANCE.getUser();
        return user != null && StringUtils2.notNullNonEmpty(user.getCityAirportCode()) ? user.getCityAirportCode() : "";
    }
}

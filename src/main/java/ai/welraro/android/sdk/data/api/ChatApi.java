package ai.welraro.android.sdk.data.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The back end's chats: a pushed message by its push id, the user's messages after the last one
 * received, and the user's own messages sent.
 */
public interface ChatApi {

    @GET("v1/messages/push/{push_id}")
    Call<JsonObject> getChatByPushId(@Path("push_id") String pushId);

    @GET("v1/users/{id}/messages")
    Call<ApiResponse<JsonObject>> getMessages(@Path("id") String userId, @Query("after") long afterId);

    @POST("v1/users/{id}/messages")
    Call<JsonObject> sendMessage(@Path("id") String userId, @Body JsonObject message);
}

/*
 * Wraps the back end's user calls for the signed-up user: updating their details, storing their
 * tokens and logging out. Each call is sent under the stored user identifier through a service
 * from ApiServiceFactory, and queued with Retrofit. Every answer is turned into an SDK Callback
 * result by answer, which decides between success and failure in one place.
 */
package ai.welraro.android.sdk;

import ai.welraro.android.sdk.common.ApiServiceFactory;
import ai.welraro.android.sdk.common.ApiUtils;
import ai.welraro.android.sdk.data.api.BaseApiResponse;
import ai.welraro.android.sdk.data.api.WelraroApiService;
import ai.welraro.android.sdk.data.model.User;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The signed-up user's account on the back end: their details, tokens and log out.
 */
final class UserManager {

    private UserManager() {
    }

    /**
     * A null user gives an empty map. Fields the user lacks are still put, as null values, since
     * HashMap accepts them.
     */
    static Map<String, Object> buildUserParams(User user) {
        Map<String, Object> parameters = new HashMap<>();
        if (user != null) {
            parameters.put("name", user.getName());
            parameters.put("email", user.getEmail());
            parameters.put("phone", user.getPhone());
            parameters.put("city", user.getCity());
            parameters.put("city_airport_code", user.getCityAirportCode());
        }
        return parameters;
    }

    static void updateUser(Context context, User user, Callback<User> callback) {
        // The cache takes the given user, not anything the back end returns, and only once answer
        // sees a successful body.
        updateUser(buildUserParams(user), ApiUtils.getUserIdentifier(), answer(callback, response -> {
            WelraroCache.INSTANCE.setUser(user);
            return user;
        }));
    }

    static void updateUser(Map<String, Object> parameters, String userId, retrofit2.Callback<BaseApiResponse> callback) {
        // Queued, not run here: the callback fires later, after this method has returned.
        service().updateUser(userId, parameters).enqueue(callback);
    }

    static void updateToken(String accessToken, String refreshToken, String userId, Callback<Boolean> callback) {
        Map<String, String> tokens = new HashMap<>();
        tokens.put("access_token", accessToken);
        tokens.put("refresh_token", refreshToken);
        tokens.put("user_id", userId);
        // Success yields true. The tokens travel in the body, while the path names the stored user
        // identifier.
        service().updateToken(ApiUtils.getUserIdentifier(), tokens).enqueue(answer(callback, response -> true));
    }

    static void logout(Callback<Boolean> task) {
        service().logout(ApiUtils.getUserIdentifier()).enqueue(answer(task, response -> true));
    }

    /**
     * A new service object on each call. ApiServiceFactory reuses its Retrofit while the base URL
     * stays the same.
     */
    static WelraroApiService service() {
        return ApiServiceFactory.create(WelraroApiService.class);
    }

    /**
     * A back-end answer handed to an SDK callback: a successful answer gives what onSuccess makes
     * of it; a refused one, an HTTP error or no answer at all is a failure with the reason.
     */
    static <T> retrofit2.Callback<BaseApiResponse> answer(Callback<T> callback, Function<BaseApiResponse, T> onSuccess) {
        // onSuccess runs even when callback is null, so side effects such as updateUser's cache
        // write still happen. A null body on HTTP 500 fails with code 500 and "HTTP 500". A
        // refused body on HTTP 200 fails with code 200 and the body's error. No answer at all
        // fails with code -1, and a null message becomes the text "null" through String.valueOf.
        return new retrofit2.Callback<BaseApiResponse>() {
            @Override
            public void onResponse(Call<BaseApiResponse> call, Response<BaseApiResponse> response) {
                BaseApiResponse body = response.body();
                if (body == null || !body.isSuccess()) {
                    String error = body == null ? "HTTP " + response.code() : body.getError();
                    if (callback != null) {
                        callback.failure(new WelraroException(response.code(), error));
                    }
                    return;
                }
                T result = onSuccess.apply(body);
                if (callback != null) {
                    callback.success(result);
                }
            }

            @Override
            public void onFailure(Call<BaseApiResponse> call, Throwable t) {
                if (callback != null) {
                    callback.failure(new WelraroException(String.valueOf(t.getMessage())));
                }
            }
        };
    }
}

/*
 * Hands out Retrofit services built over one cached client and Retrofit, rebuilt whenever the
 * configured base URL changes. An interceptor stamps every request with the client id, the API key
 * and the user identifier.
 */
package ai.welraro.android.sdk.common;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the SDK's back-end services on the base URL the host gave in InitData. Every call names
 * the host's client id and API key and the signed-up user.
 */
public final class ApiServiceFactory {

    /**
     * This Retrofit and the URL it was built for are kept together and replaced together.
     */
    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    private ApiServiceFactory() {
    }

    /**
     * Synchronized so two threads never rebuild or read the cached pair halfway.
     */
    public static synchronized <T> T create(Class<T> service) {
        JsonManager jsonManager = JsonManager.getInstance();
        String baseUrl = jsonManager.getBaseUrl();
        // A null base URL throws here, so it must be set before the first call.
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            // The headers are read at request time, so a later change of user, key or id applies
            // without a rebuild. A null id or key is sent as "null".
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request.Builder request = chain.request().newBuilder()
                        .header("X-Client-Id", String.valueOf(jsonManager.getClientId()))
                        .header("X-Api-Key", String.valueOf(jsonManager.getApiKey()))
                        .header("X-User-Id", ApiUtils.getUserIdentifier());
                return chain.proceed(request.build());
            }).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(jsonManager.getGson()))
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit.create(service);
    }
}

package ai.welraro.android.sdk.data.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The back end's search, near the user's location (0, 0 when it is unknown).
 */
public interface QueryApiService {

    @GET("v1/search")
    Call<QueryResults.QueryResultsWrapper> getQueryResults(@Query("query") String query, @Query("user_id") String userId,
                                                           @Query("latitude") double latitude, @Query("longitude") double longitude);
}

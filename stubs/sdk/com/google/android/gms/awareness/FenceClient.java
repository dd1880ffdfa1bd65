// Stand-in for Play services Awareness's FenceClient (play-services-awareness is not served by any
// registry here): an API that is never connected, so availability checks and fence updates fail
// and no fence ever fires.
package com.google.android.gms.awareness;

import android.content.Context;

import com.google.android.gms.awareness.fence.FenceUpdateRequest;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FenceClient extends GoogleApi<Api.ApiOptions.NoOptions> {
    private static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Awareness.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
            }, new Api.ClientKey<>());

    FenceClient(Context context) {
        super(context, API, Api.ApiOptions.NO_OPTIONS, Settings.DEFAULT_SETTINGS);
    }

    public Task<Void> updateFences(FenceUpdateRequest request) {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
    }
}

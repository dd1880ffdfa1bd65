package com.tornetro.futurepay.network;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A REST answer of the form {"status": "success" | ..., "message": ...}: an accepted body goes to
 * onAccepted; a refusal's message, a call that failed, or an empty answer to onRefused.
 */
public abstract class StatusCallback implements Callback<JsonObject> {

    protected abstract void onAccepted(JsonObject body);

    protected abstract void onRefused(String message);

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        JsonObject body = response.body();
        if (body == null || !"success".equals(body.get("status").getAsString())) {
            onRefused(body != null && body.has("message") ? body.get("message").getAsString()
                    : "Something went wrong. Please try again");
        } else {
            onAccepted(body);
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        onRefused(t.getMessage());
    }
}

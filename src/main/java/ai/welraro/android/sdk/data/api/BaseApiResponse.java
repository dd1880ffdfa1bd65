/*
 * Shared response envelope with a success flag, an error string and a raw JSON data object, which
 * subclasses extend with typed fields.
 */
package ai.welraro.android.sdk.data.api;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;

@Keep
public class BaseApiResponse {

    private final boolean success;
    private final String error;
    private final JsonObject data;

    /**
     * These defaults hold until parsed values replace them: not successful, with no data.
     */
    protected BaseApiResponse() {
        success = false;
        error = "";
        data = null;
    }

    public JsonObject getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public boolean isSuccess() {
        return success;
    }

}

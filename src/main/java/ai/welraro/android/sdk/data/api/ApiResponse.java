/*
 * Generic list envelope: objects carries parsed items of type T, and meta keeps accompanying data
 * as raw JSON.
 */
package ai.welraro.android.sdk.data.api;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;

import java.util.List;

public class ApiResponse<T> {

    @Keep
    private final List<T> objects = null;

    @Keep
    JsonObject meta;

    public List<T> getObjects() {
        return objects;
    }
}

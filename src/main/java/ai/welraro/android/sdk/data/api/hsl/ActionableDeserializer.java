/*
 * Gson deserializer for plain Actionable objects: it creates an empty instance and passes it to
 * the shared initActionable routine, which fills the fields and picks the payload class.
 */
package ai.welraro.android.sdk.data.api.hsl;

import androidx.annotation.Keep;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

@Keep
public class ActionableDeserializer extends BaseDeserializer<Actionable> {

    @Override
    public Actionable deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Actionable actionable = new Actionable();
        initActionable(json, actionable, context);
        return actionable;
    }

}

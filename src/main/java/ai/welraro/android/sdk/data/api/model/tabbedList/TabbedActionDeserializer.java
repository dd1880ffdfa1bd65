/*
 * Custom Gson deserializer that builds a TabbedListTextOnlyActionable from a JSON object. The
 * shared base step initActionable runs first, and then up to four optional string keys are copied
 * onto the instance through its setters. A key that is absent leaves its field null.
 */
package ai.welraro.android.sdk.data.api.model.tabbedList;

import ai.welraro.android.sdk.data.api.hsl.BaseDeserializer;

import androidx.annotation.Keep;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

@Keep
public class TabbedActionDeserializer extends BaseDeserializer<TabbedListTextOnlyActionable> {

    @Override
    public TabbedListTextOnlyActionable deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        TabbedListTextOnlyActionable tabbedListTextOnlyActionable = new TabbedListTextOnlyActionable();

        // Base actionable fields are filled before the type-specific keys are read.
        initActionable(json, tabbedListTextOnlyActionable, context);

        // The cast requires a JSON object, so an array or primitive fails here with
        // ClassCastException rather than JsonParseException.
        JsonObject jsonObject = (JsonObject) json;

        JsonElement emojiElement = jsonObject.get("emoji");
        // The null check skips only absent keys. An explicit JSON null arrives as a JsonNull
        // element, and its getAsString throws UnsupportedOperationException.
        if (emojiElement != null) {
            tabbedListTextOnlyActionable.setEmoji(emojiElement.getAsString());
        }

        JsonElement expiredTextElement = jsonObject.get("expired_text");
        if (expiredTextElement != null) {
            tabbedListTextOnlyActionable.setExpiredText(expiredTextElement.getAsString());
        }

        JsonElement optionSelectedTextElement = jsonObject.get("option_selected_text");
        if (optionSelectedTextElement != null) {
            tabbedListTextOnlyActionable.setOptionSelectedText(optionSelectedTextElement.getAsString());
        }

        JsonElement optionUnselectedTextElement = jsonObject.get("option_unselected_text");
        if (optionUnselectedTextElement != null) {
            tabbedListTextOnlyActionable.setOptionUnselectedText(optionUnselectedTextElement.getAsString());
        }

        return tabbedListTextOnlyActionable;
    }
}

/*
 * Shared Gson parsing for Actionable and its subclasses. A subclass deserializer creates the
 * instance and calls initActionable, which copies the common fields from the JSON object. It then
 * parses the nested payload into the BasePayload subclass that PayloadTypeResolver picks from the
 * partly filled actionable. Enums and payloads are parsed through the Gson context, so adapters
 * registered there apply to them.
 */
package ai.welraro.android.sdk.data.api.hsl;

import ai.welraro.android.sdk.data.api.model.tabbedList.TabbedListTextOnlyPayload;

import androidx.annotation.Keep;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

@Keep
public abstract class BaseDeserializer<T extends Actionable> implements JsonDeserializer<T> {

    protected final void initActionable(JsonElement json, T actionable, JsonDeserializationContext context) {
        // The JSON must be an object, because any other element makes this cast throw.
        JsonObject jsonObject = (JsonObject) json;
        actionable.type = (Actionable.ActionType) context.deserialize(jsonObject.get("type"), Actionable.ActionType.class);
        actionable.uri = (Actionable.Uri) context.deserialize(jsonObject.get("uri"), Actionable.Uri.class);
        // actionable_text and is_default are required: a missing key makes get return null, and
        // the conversion call on it then throws.
        actionable.actionable_text = jsonObject.get("actionable_text").getAsString();
        actionable.is_default = jsonObject.get("is_default").getAsInt();

        // location_required is optional, and the field keeps false when the key is absent.
        JsonElement locationRequired = jsonObject.get("location_required");
        if (locationRequired != null) {
            actionable.location_required = locationRequired.getAsBoolean();
        }

        // The payload's concrete class is chosen from the actionable itself
        PayloadTypeResolver.PayloadType payloadType = PayloadTypeResolver.getPayloadType(actionable);
        JsonObject payloadJson = json.getAsJsonObject().getAsJsonObject("payload");
        // Each resolver value selects one payload class. Several names differ: SHOPPING_DETAIL
        // parses as OptionsUrlPayload, and DESCRIPTION_BASED as VerifyNumberPayload. A resolver
        // value with no case here leaves payload null, so a new payload kind needs both a resolver
        // value and a case.
        switch (payloadType) {
            case ID_BASED:
                actionable.payload = context.deserialize(payloadJson, IdBasedPayload.class);
                break;
            case MESSAGE_BASED:
                actionable.payload = context.deserialize(payloadJson, MessageBasedPayload.class);
                break;
            case LOCATION_BASED:
                actionable.payload = context.deserialize(payloadJson, LocationBasedPayload.class);
                break;
            case LINK:
                actionable.payload = context.deserialize(payloadJson, LinkPayload.class);
                break;
            case BUSINESS_BASED:
                actionable.payload = context.deserialize(payloadJson, BusinessBasedPayload.class);
                break;
            case SHOPPING_DETAIL:
                actionable.payload = context.deserialize(payloadJson, OptionsUrlPayload.class);
                break;
            case SHOPPING_DEFAULT:
                actionable.payload = context.deserialize(payloadJson, ShoppingDefaultPayload.class);
                break;
            case TAB_LIST_TEXT_ONLY:
                actionable.payload = context.deserialize(payloadJson, TabbedListTextOnlyPayload.class);
                break;
            case CAROUSEL_DETAILS:
                actionable.payload = context.deserialize(payloadJson, CarouselPayload.class);
                break;
            case LOCATIONS_BASED:
                actionable.payload = context.deserialize(payloadJson, LocationsBasedPayload.class);
                break;
            case URL_BASED:
                actionable.payload = context.deserialize(payloadJson, UrlBasedPayload.class);
                break;
            case PACKAGENAME_BASED:
                actionable.payload = context.deserialize(payloadJson, PackageBasedPayload.class);
                break;
            case DESCRIPTION_BASED:
                actionable.payload = context.deserialize(payloadJson, VerifyNumberPayload.class);
                break;
            case LAUNCH_BOT:
                actionable.payload = context.deserialize(payloadJson, LaunchBotPayload.class);
                break;
            case SHARE_PAYLOAD:
                actionable.payload = context.deserialize(payloadJson, SharePayload.class);
                break;
            case DEFAULT:
                // DEFAULT parses only the common fields that BasePayload declares.
                actionable.payload = context.deserialize(payloadJson, BasePayload.class);
                break;
        }
    }

}

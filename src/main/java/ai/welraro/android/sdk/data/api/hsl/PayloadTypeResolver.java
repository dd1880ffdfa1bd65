/*
 * Maps an actionable to the payload class it carries. getPayloadType checks the action type first,
 * so four groups of types win over any uri. Only when none of them match does it look at the uri,
 * and a missing uri or one not listed yields DEFAULT. The class holds no state and cannot be
 * instantiated.
 */
package ai.welraro.android.sdk.data.api.hsl;

import androidx.annotation.Keep;

/**
 * Says which payload class an actionable carries, from its type and then its uri.
 */
@Keep
public final class PayloadTypeResolver {

    @Keep
    public enum PayloadType {
        ID_BASED, MESSAGE_BASED, LOCATION_BASED, LINK, BUSINESS_BASED, SHOPPING_DETAIL, SHOPPING_DEFAULT,
        TAB_LIST_TEXT_ONLY, CAROUSEL_DETAILS, LOCATIONS_BASED, URL_BASED, PACKAGENAME_BASED,
        DESCRIPTION_BASED, LAUNCH_BOT, SHARE_PAYLOAD, DEFAULT
    }

    private PayloadTypeResolver() {
    }

    /**
     * The actionable must not be null, since its type is read at once. For example, a TEXT_ONLY
     * actionable whose uri is LINK resolves to MESSAGE_BASED, not LINK, because the type checks
     * run before the switch.
     */
    public static <T extends Actionable> PayloadType getPayloadType(T actionable) {
        Actionable.ActionType type = actionable.getType();
        if (type == Actionable.ActionType.TAB_LIST_TEXT_ONLY) {
            return PayloadType.TAB_LIST_TEXT_ONLY;
        }
        if (type == Actionable.ActionType.SHARE || type == Actionable.ActionType.SHARE_RECEIPT) {
            return PayloadType.SHARE_PAYLOAD;
        }
        if (type == Actionable.ActionType.FORM_SHOW) {
            return PayloadType.ID_BASED;
        }
        if (type == Actionable.ActionType.MESSAGE_BAR || type == Actionable.ActionType.TEXT_ONLY) {
            return PayloadType.MESSAGE_BASED;
        }
        Actionable.Uri uri = actionable.getUri();
        // Only types not handled above get here. Without this check, switching on a null enum
        // would throw NullPointerException, so a missing uri gives DEFAULT instead.
        if (uri == null) {
            return PayloadType.DEFAULT;
        }
        switch (uri) {
            case CAROUSEL_DETAIL:
                return PayloadType.CAROUSEL_DETAILS;
            case SHOPPING_DETAIL:
                return PayloadType.SHOPPING_DETAIL;
            case CAROUSEL_DEFAULT:
            case SHOPPING_CHECKOUT:
                return PayloadType.SHOPPING_DEFAULT;
            case SEND_LOCATION:
                return PayloadType.LOCATION_BASED;
            case SEND_MULTIPLE_LOCATIONS:
                return PayloadType.LOCATIONS_BASED;
            case LINK:
                return PayloadType.LINK;
            case SELF_SERVE_WEB:
                return PayloadType.URL_BASED;
            // LAUNCH_CHANNEL reaches the same ID_BASED payload that FORM_SHOW gets from its type.
            case LAUNCH_CHANNEL:
                return PayloadType.ID_BASED;
            case LAUNCH_CHANNEL_WITH_BOT:
                return PayloadType.LAUNCH_BOT;
            case VERIFY_NUMBER:
            case APP_AUTHENTICATE:
                return PayloadType.DESCRIPTION_BASED;
            case AUTO_START_SETTINGS:
            case BATTERY_OPTIMIZATION_PERMISSION:
                return PayloadType.PACKAGENAME_BASED;
            default:
                return PayloadType.DEFAULT;
        }
    }
}

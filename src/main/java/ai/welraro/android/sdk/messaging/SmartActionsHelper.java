/*
 * Parses and labels smart actions written in message text as brace groups, such as "{call}{555}":
 * the first group names the action and later groups are its parameters. getActionParams collects
 * every group in order, and several methods build on it, matching names case-insensitively against
 * the Actions enum. They decide whether text is an action and produce a label, a phone number or
 * an SMS bundle. Other methods strip the tags for display, and resolveLinkAction rewrites a {link}
 * tag into a more specific action chosen by the link's host. Every method is static and no state
 * is kept.
 */
package ai.welraro.android.sdk.messaging;

import ai.welraro.android.sdk.WelraroLib;
import ai.welraro.android.sdk.R;
import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.internal.AndroidUtils;

import android.os.Bundle;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class for operations on client side actions.
 */

public class SmartActionsHelper {

    /**
     * Checks if rawText is an Action, else returns null
     *
     */
    public static String getActionType(String rawText) {
        String actionName = null;
        // Only the first group is taken as the name, so "{call}{555}" yields "call". rawText must
        // be non-null here, unlike in getActionParams and stripActionTags, which check for null.
        Pattern pattern = Pattern.compile("\\{([^}]*)\\}");

        Matcher matcher = pattern.matcher(rawText);
        if (matcher.find()) {
            // Get text inside brackets.
            actionName = matcher.group(1).trim();

            Actions actions[] = SmartActionsHelper.Actions.values();
            for (int key = 0; key < actions.length; key++) {
                if (actionName.equalsIgnoreCase(actions[key].key)) {
                    // Returns the key only for type 0 actions whose text has more than minParams
                    // groups; the count includes the name group. "{call}{555}" has 2 > 1 and
                    // returns "call", while "{call}" alone returns null. Type 2 entries such as
                    // chatform are never returned.
                    if (actions[key].type == 0 && getActionParams(rawText).size() > actions[key].minParams)
                        return actions[key].key;
                }
            }
        }

        return null;
    }

    /**
     * Checks if the link is of any special category.
     */
    public static String resolveLinkAction(String rawText, String link) {
        // Hosts are checked in order and only the first match rewrites the tag; a link matching
        // none leaves rawText unchanged. E.g. a youtube.com link turns "{link}{...}" into
        // "{youtube}{...}".
        if (link.contains("google.com/maps/") || link.contains("maps.google.com") ||
                link.contains("google.co.in/maps/") || link.contains("maps.google.co.in")) {
            rawText = replaceLinkAction(rawText, Actions.MAPS.key);
        } else if (link.contains("youtube.com")) {
            rawText = replaceLinkAction(rawText, Actions.YOUTUBE.key);
        } else if (link.contains("coupondunia.in")) {
            rawText = replaceLinkAction(rawText, Actions.COUPONDUNIA.key);
        } else if (link.contains("bookmyshow.com")) {
            rawText = replaceLinkAction(rawText, Actions.BMS.key);
        } else if (link.contains("cleartrip.com")) {
            rawText = replaceLinkAction(rawText, Actions.CLEARTRIP.key);
        } else if (link.contains("login.uber.com")) {
            rawText = replaceLinkAction(rawText, Actions.LOGIN_UBER.key);
        } else if (link.contains("api.uber.com")) {
            rawText = replaceLinkAction(rawText, Actions.SURGE_UBER.key);
        } else if (link.contains("olacabs.com/oauth2/")) {
            rawText = replaceLinkAction(rawText, Actions.LOGIN_OLA.key);
        } else if (link.contains("trip-dc2.uber.com") || link.contains("trip.uber.com") ||
                link.contains("olacabs.com/track")) {
            rawText = replaceLinkAction(rawText, Actions.MAP_CAB.key);
        }
        return rawText;
    }

    private static String replaceLinkAction(String rawText, String replacementString) {
        // Replaces every exact lowercase "{link}"; in the replacement string, the backslashes make
        // the braces literal.
        return rawText.replaceAll("\\{" + Actions.LINK.key + "\\}", "\\{" + replacementString + "\\}");
    }

    /**
     * Returns the phone number that is the parameter of the action {call}.
     */
    public static String getCallPhoneNumber(String rawText) {
        List<String> actionParams = getActionParams(rawText);
        if (actionParams != null) {
            // Needs at least two groups with call first, compared ignoring case: "{CALL}{555}"
            // gives "555", and "{call}" gives null.
            if (actionParams.size() > 1 && Actions.CALL.match(actionParams.get(0))) {
                return actionParams.get(1);
            }
        }
        return null;
    }

    /**
     * Returns the phone number and message data as a bundle, that is the parameter of the action {text}.
     */
    public static Bundle getTextMessageBundle(String rawText) {
        List<String> actionParams = getActionParams(rawText);
        if (actionParams != null) {
            // Needs three groups with the name first: "{text}{555}{hi}" stores 555 under the phone
            // number key and hi under the message key.
            if (actionParams.size() > 2 && Actions.TEXT.match(actionParams.get(0))) {
                String message = actionParams.get(2);
                String num = actionParams.get(1);
                Bundle bundle = new Bundle();
                bundle.putString("intent_extra_key_phone_number", num);
                bundle.putString("intent_extra_key_message", message);
                return bundle;
            }
        }
        return null;
    }

    /**
     * Strips all the brackets from the text and returns string without any action data in it.
     */
    public static String stripActionTags(String rawText) {
        // Removes every group along with its contents; the trailing + also swallows extra closing
        // braces, so "a{b}}c" becomes "ac". Null input returns an empty string.
        Pattern pattern = Pattern.compile("\\{([^}]*)\\}+");
        if (rawText == null) return "";
        Matcher matcher = pattern.matcher(rawText);
        return matcher.replaceAll("");
    }

    /**
     * Returns the first action param, whether or not it is a valid action.
     */
    public static String getFirstActionParam(String rawText) {
        String actionName = null;
        Pattern pattern = Pattern.compile("\\{([^}]*)\\}");

        Matcher matcher = pattern.matcher(rawText);
        // Unlike getActionType, any first group is returned, even one naming no action; null comes
        // back only when the text has no group.
        if (matcher.find()) {
            // Get text inside brackets.
            actionName = matcher.group(1).trim();
            return actionName;
        }

        return null;
    }

    /**
     * Returns label to be shown for action. Uses text to show label for
     * Actions.CALL. phone number is used in this case.
     */
    public static String getActionLabel(String actionKey, String text) {
        // SHARE has label -1, so its text is built here from the app name rather than from a
        // string resource.
        if (Actions.SHARE.match(actionKey)) {
            return "Share " + AndroidUtils.getAppName();
        }
        if (Actions.CALL.match(actionKey)) {
            List<String> actionParams = getActionParams(text);
            // text must hold at least two groups or get(1) throws; "{call}{555}" yields the call
            // string, a space, then 555.
            return WelraroLib.getAppContext().getString(R.string.smart_action_call) + " " + actionParams.get(1);
        }
        if (Actions.PAYMENT.match(actionKey)) {
            List<String> actionParams = getActionParams(text);
            // Has the same two-group requirement; a second group of exactly "recharge" gives the
            // recharge wording and anything else the pay wording. Both end in a space, and
            // SmartAction appends the rs text and amount after it.
            if (actionParams.get(1).equals("recharge"))
                return "Tap to Recharge ";
            else
                return "Tap to Pay ";
        }

        Actions actions[] = SmartActionsHelper.Actions.values();

        for (int key = 0; key < actions.length; key++) {
            // Falls back to the enum's label resource; entries with label -1 and unknown keys give
            // null. actionKey must be non-null to reach this loop.
            if (actionKey.equalsIgnoreCase(actions[key].key)) {
                if (actions[key].label != -1)
                    return WelraroLib.getAppContext().getString(actions[key].label);
            }
        }

        return null;
    }

    public static String stripPaymentTags(Chat chat) {
        String body = chat.getChatModel().getBody();
        if (body != null) {
            // The greedy .* runs to the last closing brace after {payment}. Splitting yields the
            // text around that span, and removing each piece keeps only the span; then "{p1}{p2}",
            // built from the first two params, is removed. "Pay {payment}{recharge} now" with
            // params payment and recharge traces to an empty string.
            String[] toRemove = body.split("\\{payment\\}\\{.*\\}");
            for (String remove : toRemove) {
                body = body.replace(remove, "");
            }
            List<String> params = chat.getNonHslSmartActionParams();
            // params must hold at least two entries here.
            String p1 = params.get(0);
            String p2 = params.get(1);
            String actionTag = "{" + p1 + "}" + "{" + p2 + "}";
            body = body.replace(actionTag, "");
        }
        return body;
    }

    /**
     * @param rawString data which has action params separated by {}.
     * @return List of parsed parameters separated by {}
     */
    public static List<String> getActionParams(String rawString) {
        List<String> actionParams = new ArrayList<>();
        // Collects every group in order, trimmed: "{text}{ 555 }{hi}" gives [text, 555, hi]. Null
        // or brace-free input gives an empty list, never null. Because [^}] admits '{', "{a{b}"
        // gives "a{b".
        Pattern pattern = Pattern.compile("\\{([^}]*)\\}");
        if (rawString != null) {
            Matcher matcher = pattern.matcher(rawString);
            while (matcher.find()) {
                actionParams.add(matcher.group(1).trim());
            }

        }
        return actionParams;
    }

    @Keep
    public enum Actions {
        /**
         * Every five-argument entry is type 0 and carries a drawable name and label resource;
         * every three-argument entry is type 2 and gets null and -1.
         */
        SETTINGS("settings", 0, 0, "settings", R.string.smart_action_settings),
        SHARE("share", 0, 0, "share", -1),
        RATE("rate", 0, 0, "google_play", R.string.smart_action_rate),
        UPDATE("update", 0, 0, "google_play", R.string.smart_action_update),
        CALL("call", 1, 0, "call", R.string.smart_action_call),
        TEXT("text", 2, 0, "message", R.string.smart_action_text),
        INSTALL("install", 1, 0, "google_play", R.string.smart_action_download),
        FEEDBACK("feedback", 0, 0, "feedback", R.string.smart_action_feedback),
        EMAIL("email", 3, 0, "email", R.string.smart_action_email),
        LINK("link", 1, 0, "web", R.string.smart_action_link),
        /**
         * Keys are compared ignoring case, so this mixed-case key matches any casing.
         */
        INSTALLED_AUTO_MESSAGE("installed_auto_MESSAGE", 0, 0, "why", R.string.smart_action_install_auto_message),
        NOALERT("noalert", 0, 2),
        FORM("chatform", 1, 2),
        TASKBOX("taskbox", 0, 2),
        MAPS("maps", 1, 0, "map", R.string.smart_action_maps),
        LOCATION("location", 0, 0, "map", R.string.smart_action_locations),
        YOUTUBE("youtube", 1, 0, "youtube", R.string.smart_action_youtube),
        COUPONDUNIA("coupondunia", 1, 0, "coupon_duniya", R.string.smart_action_coupondunia),
        BMS("bookmyshow", 1, 0, "bms", R.string.smart_action_bms),
        CLEARTRIP("cleartrip", 1, 0, "clear_trip", R.string.smart_action_cleartrip),
        FEEDBACKGIVEN("feedbackgiven", 2, 2),
        CARD("card", 1, 2),
        IMAGE("image", 1, 2),
        PAYMENT("payment", 1, 0, "rupee", R.string.smart_action_payment),
        RECHARGE("recharge", 1, 0, "rupee", R.string.smart_action_recharge),
        EMOTICON("emoticon", 2, 0, "thumb", R.string.smart_action_thumb_text),
        SAVED_ADDRESSES("savedaddress", 0, 0, "map", R.string.smart_action_share_address),
        LOGIN_UBER("login_uber", 1, 0, "cab", R.string.smart_action_auth_uber),
        SURGE_UBER("surge_uber", 1, 0, "cab", R.string.smart_action_confirm_surge),
        MAP_CAB("map_uber", 1, 0, "cab", R.string.smart_action_track_cab),
        LOGIN_OLA("login_ola", 1, 0, "cab", R.string.smart_action_auth_ola);


        public final String key;
        /**
         * Number of parameter groups required after the name; getActionType needs more groups in
         * total than this.
         */
        final int minParams;
        /**
         * getActionType returns only entries whose type is 0.
         */
        final int type;

        /**
         * SmartAction passes this name to ImageLoader.getDrawableUri; when it is null, no icon is
         * loaded.
         */
        public final String drawable;
        /**
         * String resource id, or -1, which getActionLabel treats as having no label.
         */
        final int label;

        // Actions with no associated drawable and label.
        Actions(String key, int minParams, int type) {
            this(key, minParams, type, null, -1);
        }

        Actions(String key, int minParams, int type, String drawable, int label) {
            this.key = key;
            this.minParams = minParams;
            this.type = type;
            this.drawable = drawable;
            this.label = label;
        }

        /**
         * Case-insensitive, and a null argument gives false.
         */
        public boolean match(String actionKey) {
            return this.key.equalsIgnoreCase(actionKey);
        }
    }

    /**
     * Retained only in source, so it is dropped at compile time; it marks the action key parameter
     * of SmartAction.getSmartActionDrawable and declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Keep
    public @interface SmartActionType {
    }
}

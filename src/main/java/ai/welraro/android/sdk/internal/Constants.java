/*
 * Shared compile-time constants for the SDK. They cover chat view-type codes, a separate set of
 * message-type codes, Intent extra keys and actions, namespaced meta-data names, log tags and a
 * few fixed text formats. Every field is a static final primitive or String, so Java inlines the
 * value into each caller at compile time, and a changed value only takes effect in code that is
 * recompiled. Only the string contents matter at run time: a sender and receiver agree when they
 * use the same text, whatever the constant is called.
 */
package ai.welraro.android.sdk.internal;

import androidx.annotation.Keep;

/**
 * Keeps this class and its members from being removed or renamed by code shrinking.
 */
@Keep
public class Constants {
    /**
     * Date string in yyyy-MM-dd form.
     */
    public static final String DEFAULT_MODIFIED_DATE = "2010-01-01";

    public static final String REMINDERS_LOG_TAG            = "OfflineReminders";
    /**
     * Broadcast action text; a receiver matches it literally, so editing the string breaks every
     * sender or receiver that was built with the old text.
     */
    public static final String INTENT_FILTER_ACTION_QUEUING_OFF = "intent_filter_action_queuing_off";
    public static final int DEFAULT_BANNER_NUMBER_PER_ROW_INBOX = 5;
    /**
     * Every TYPE_ code below is zero or greater, so -1 can mean "no type" without colliding with a
     * real one.
     */
    public static final int NO_TYPE                  = -1;
    /**
     * The TYPE_ codes in this block and the next one, including TAB_LIST, are all distinct and
     * span 0 to 23 with 12 and 13 unused; a new code must avoid every existing value, or two types
     * become indistinguishable wherever they are compared by number.
     */
    public static final int TYPE_USER_MESSAGE        = 1;
    public static final int TYPE_BUSINESS_MESSAGE    = 0;
    public static final int TYPE_SMART_ACTION        = 2;
    public static final int TYPE_IMAGE_USER          = 4;
    public static final int TYPE_IMAGE_BUSINESS      = 3;
    public static final int TYPE_EXPERT_TYPING       = 6;
    public static final int TYPE_EXPERT_STATUS       = 5;
    public static final int TYPE_FORM                = 7;
    public static final int TYPE_FEEDBACK_GIVEN      = 8;
    public static final int TYPE_TASK_LIST           = 9;
    public static final int TYPE_EMPTY_VIEW          = 20;
    public static final int TYPE_QUICK_REPLY         = 21;
    public static final int TYPE_SILENT              = 22;
    public static final int TYPE_SYSTEM_MESSAGE      = 23;

    // HSL CUSTOM Types
    public static final int TYPE_BUSINESS_EMOTICON        = 10;
    public static final int TYPE_USER_EMOTICON            = 11;
    public static final int TYPE_CAROUSEL_HSL             = 14;
    public static final int TYPE_SMART_ACTION_BUTTON_HSL  = 15;
    public static final int TYPE_RECEIPT_HSL              = 16;
    /**
     * Lacks the TYPE_ prefix but takes value 17 from the same code space as the types around it.
     */
    public static final int TAB_LIST             = 17;
    public static final int TYPE_PAYMENT_SMART_ACTION     = 18;
    public static final int TYPE_TEXT                     = 19;

    /**
     * Literal markers that include the braces; matching by text means the braces are part of the
     * value.
     */
    public static final String NON_HSL_CARD_MESSAGE_PREFIX      = "{card}";
    public static final String NON_HSL_CHAT_FORM_MESSAGE_PREFIX = "{chatform}";
    /**
     * JSON property name.
     */
    public static final String JSON_PARAM_ONLINE = "online";

    /**
     * Message-type codes use their own numbering, separate from the TYPE_ codes above;
     * IMAGE_MESSAGE_TYPE and TYPE_USER_MESSAGE are both 1, for example, so values from the two
     * sets must never be compared with each other.
     */
    public static final int IMAGE_MESSAGE_TYPE = 1;
    public static final int BOT_REPLY_MESSAGE_TYPE = 18;
    public static final int NOTE_MESSAGE_TYPE = 21;
    public static final int FORM_MESSAGE_TYPE = 17;
    public static final int ATHENA_SMART_ACTION_MESSAGE_TYPE = 31;
    public static final int CAROUSEL_MESSAGE_TYPE = 33;
    public static final int LOCATION_MESSAGE_TYPE = 26;
    /**
     * Sits among the message-type codes but is named as a gap size, not as a message type.
     */
    public static final int BANNERS_CHANNEL_GAP = 3;
    public static final int TASK_TAP_MESSAGE_TYPE = 38;
    public static final int TRIGGER_BOT_MESSAGE_TYPE = 47;

    public static final String SHARE_TEXT_RESTAURANT_MENU = "share_text_restaurant_menu";

    public static final int DEVICE_PLATFORM_VALUE = 2;
    public static final String INTENT_EXTRA_MENU_FROM = "intent_extra_menu_from";
    public static final String INTENT_EXTRA_PAYMENT_SMART_ACTION = "intent_extra_payment_smart_action";
    public static final String MENU_FROM_CAROUSEL_DETAIL = "menu_from_carousel_details";
    public static final String MENU_FROM_CAROUSEL_PHOTOS = "menu_from_carousel_photos";
    /**
     * Prefixing action strings with the SDK package name keeps them apart from actions defined by
     * other apps.
     */
    public static final String LAUNCH_SHORTCUT_ACTIVITY_FILTER = "ai.welraro.android.sdk.shortcuts.LAUNCH_SHORTCUT_ACTIVITY";
    /**
     * Event names compared as plain strings.
     */
    public static final String SYSTEM_EVENT_CHAT_COMPLETE = "chat_complete";
    public static final String SYSTEM_EVENT_CHAT_PINNED = "chat_pinned";
    public static final String INTENT_EXTRA_KEY_POSITION       = "intent_extra_key_position";

    /**
     * Like "selected_contact", "app_redirect" and "menu_from", this key has no intent_extra_
     * prefix; callers should use the constant, not retype the text.
     */
    public static final String INTENT_EXTRA_KEY_ACTIONABLE_DATA               = "actionable_data";
    public static final String INTENT_EXTRA_KEY_CAROUSEL_POSITION               = "intent_extra_key_carousel_position";
    public static final String INTENT_EXTRA_KEY_MESSAGE    = "intent_extra_key_message";
    public static final String INTENT_EXTRA_KEY_MESSAGE_TO_SEND_ON_RESUME    = "intent_extra_key_message_to_send_on_resume";
    public static final String INTENT_EXTRA_KEY_QUEUING    = "intent_extra_key_queuing";
    public static final String INTENT_EXTRA_KEY_CHAT       = "intent_extra_chat";

    /**
     * Differs from INTENT_EXTRA_RESTAURANT_ORDER below, whose text is
     * "intent_extra_key_restaurant_order"; a sender using one and a receiver using the other would
     * not find the extra.
     */
    public static final String INTENT_EXTRA_KEY_RESTAURANT_ORDER = "intent_extra_restaurant_order";
    public static final String INTENT_EXTRA_KEY_FIELD_KEY = "intent_extra_key_field_key";
    public static final String INTENT_EXTRA_KEY_FIELD_VALUE = "intent_extra_key_field_value";
    public static final String INTENT_EXTRA_KEY_FIELD_NAME = "intent_extra_key_field_name";
    public static final String INTENT_EXTRA_KEY_BUSINESS_ID = "intent_extra_key_business_id";
    public static final String INTENT_EXTRA_KEY_BUSINESS = "intent_extra_key_business";
    public static final String INTENT_EXTRA_KEY_SHORTCUT_TYPE = "intent_extra_key_shortcut_type";
    public static final String INTENT_EXTRA_KEY_BUSINESS_VIA_NAME = "intent_extra_key_business_via_name";
    public static final String INTENT_EXTRA_KEY_SHORTCUT_VIA_NAME = "intent_extra_shortcut_via_name";
    public static final String INTENT_EXTRA_KEY_AUTOMATED_MESSAGE = "intent_extra_key_automated_message";
    public static final String INTENT_EXTRA_KEY_LAUNCH_URI = "intent_extra_key_launch_uri";
    public static final String INTENT_EXTRA_KEY_MESSAGE_TYPE = "intent_extra_key_message_type";
    public static final String INTENT_EXTRA_KEY_MESSAGE_PAYLOAD = "intent_extra_key_message_payload";
    public static final String INTENT_EXTRA_KEY_SELECTED_CONTACT = "selected_contact";
    public static final String INTENT_EXTRA_KEY_QUESTION = "intent_extra_key_question";
    public static final String INTENT_EXTRA_KEY_PHONE_NUMBER = "intent_extra_key_phone_number";
    public static final String INTENT_EXTRA_KEY_SIGN_UP_DATA = "intent_extra_key_sign_up_data";
    public static final String INTENT_EXTRA_KEY_LINK = "intent_extra_key_link";
    public static final String INTENT_EXTRA_KEY_URL = "intent_extra_key_url";
    public static final String INTENT_EXTRA_KEY_GENERIC_OTP = "intent_extra_key_generic_otp";
    public static final String INTENT_EXTRA_KEY_CTA_TITLE = "intent_extra_key_cta_title";
    public static final String INTENT_EXTRA_KEY_CONVENIENCE_FEE_ITEM = "intent_extra_key_convenience_fee_item";

    public static final String INTENT_EXTRA_KEY_LOCATION_DENIED = "intent_extra_key_location_denied";
    public static final String INTENT_EXTRA_KEY_LOCATION_NOT_FOUND = "intent_extra_key_location_not_found";

    public static final String INTENT_ACTION_GENERIC_OTP                       = "intent_action_generic_otp_request";
    public static final String INTENT_EXTRA_FETCH_WALLET                       = "intent_extra_fetch_wallet";
    public static final String INTENT_EXTRA_COUPON_CODE                        = "intent_extra_coupon_code";
    public static final String INTENT_EXTRA_NET_PAYABLE_AMOUNT                 = "intent_extra_net_payable_amount";
    public static final String INTENT_EXTRA_KEY_APPLIED_COUPON_DETAILS         = "intent_extra_key_applied_coupon_details";
    /**
     * Two characters, comma then space: joining "Tea" and "Coffee" gives "Tea, Coffee", and
     * splitting back needs the same two-character string.
     */
    public static final String PICKER_OPTIONS_DELIMETER                        = ", ";
    public static final String INTENT_EXTRA_APP_REDIRECT = "app_redirect";
    public static final String INTENT_FILTER_SEARCH_DATA_AVAILABLE = "intent_filter_search_data_available";
    public static final String INTENT_EXTRA_QUERY_RESULT = "intent_extra_query_result";
    public static final String INTENT_EXTRA_QUERY_KEY = "intent_extra_query_key";
    public static final String INTENT_EXTRA_VERIFICATION_PAYLOAD = "intent_extra_verification_payload";
    public static final String INTENT_EXTRA_PERMISSION_GRANTED     = "intent_extra_permission_granted";
    public static final String INTENT_EXTRA_SHOULD_INFLATE = "intent_extra_should_inflate_form";
    public static final String INTENT_EXTRA_KEY_IMAGES_URL_LIST    = "intent_extra_images_url_list";
    public static final String INTENT_EXTRA_SOURCE   = "intent_extra_source";
    public static final String CUSTOM_TAB_LAUNCH_FILTER = "custom_tab_filter";
    public static final String INTENT_EXTRA_BUSINESS_NAME = "intent_extra_business_name";
    public static final String INTENT_EXTRA_RESTAURANT_ORDER = "intent_extra_key_restaurant_order";
    public static final String INTENT_EXTRA_DATA    = "intent_extra_data";
    public static final String INTENT_EXTRA_CHAT_ID = "intent_extra_chat_id";
    public static final String INTENT_EXTRA_RESTAURANT_ORDER_NOTE   = "intent_extra_key_restaurant_order_note";
    /**
     * Not the same text as INTENT_EXTRA_MENU_FROM ("intent_extra_menu_from"), so the two are not
     * interchangeable.
     */
    public static final String INTENT_EXTRA_KEY_MENU_FROM = "menu_from";
	public static final String INTENT_FILTER_REMINDERS_TABLE_CHANGED = "ai.welraro.android.sdk.reminder.REMINDER_TABLE_CHANGED";
    /**
     * Dotted names under the SDK package, looked up by exact text.
     */
    public static final String METADATA_INBOX_HIDE_BACK_MENU_ITEM = "ai.welraro.android.sdk.inbox.hide.back.menu.item";
    public static final String METADATA_INBOX_HIDE_OFFERS_MENU_ITEM = "ai.welraro.android.sdk.inbox.hide.offers.menu.item";
    public static final String METADATA_NAME_MESSAGING_BACK = "ai.welraro.android.sdk.messaging.backAsUp";
    public static final String INTENT_EXTRA_KEY_ADDRESS = "intent_extra_key_address";
    /**
     * The trailing space lets text be appended directly: "User wants to " + "book a table" gives
     * "User wants to book a table".
     */
    public static final String CAROUSEL_PREFIX = "User wants to ";
}

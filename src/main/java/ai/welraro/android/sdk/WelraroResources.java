/*
 * Integer ids of the SDK's string resources, gathered as constants so its classes refer to them
 * through one class. More string ids sit in StringRes and StringResources, and none of their names
 * repeats here.
 */
package ai.welraro.android.sdk;

/**
 * The SDK's string resources under the names its classes read them by: each is R.string.
 */
public final class WelraroResources {

    /**
     * No instances: the class is only a holder of static fields.
     */
    private WelraroResources() {
    }

    /**
     * Each field bears the same name as its resource, so renaming a resource means renaming the
     * field too, or this line fails to compile. The fields are kept in alphabetical order of name,
     * and a new one goes in its place in that order.
     */
    public static final int add_address = R.string.add_address;
    public static final int address_unavailable = R.string.address_unavailable;
    public static final int app_name = R.string.app_name;
    public static final int ask_assistant = R.string.ask_assistant;
    public static final int caller_name = R.string.caller_name;
    public static final int cancel = R.string.cancel;
    public static final int checking_location_permission_setting = R.string.checking_location_permission_setting;
    public static final int could_not_find_settings = R.string.could_not_find_settings;
    public static final int current_day_tag = R.string.current_day_tag;
    public static final int edit_success_prompt = R.string.edit_success_prompt;
    /**
     * Each value is an int id, not text. Code turns it into words through a Context or Resources,
     * for example getString(error_area_missing), or hands it to a view's setText(int).
     */
    public static final int error_area_missing = R.string.error_area_missing;
    public static final int error_area_missing_wrong = R.string.error_area_missing_wrong;
    public static final int error_details_missing = R.string.error_details_missing;
    public static final int error_pincode_invalid = R.string.error_pincode_invalid;
    public static final int fetching_locality = R.string.fetching_locality;
    public static final int fetching_location = R.string.fetching_location;
    public static final int geocoder_not_available = R.string.geocoder_not_available;
    public static final int got_it = R.string.got_it;
    public static final int image_attachment_received = R.string.image_attachment_received;
    public static final int image_downloading = R.string.image_downloading;
    public static final int label_btn_cancel = R.string.label_btn_cancel;
    public static final int label_btn_clear = R.string.label_btn_clear;
    public static final int label_btn_done = R.string.label_btn_done;
    public static final int label_btn_select_all = R.string.label_btn_select_all;
    /**
     * Whether a string takes format arguments is set by the resource itself, and the int here does
     * not show it. Check the resource before passing arguments to getString.
     */
    public static final int menu_pager_indicator_text = R.string.menu_pager_indicator_text;
    public static final int message_hint = R.string.message_hint;
    public static final int msg_do_not_have_permission = R.string.msg_do_not_have_permission;
    public static final int no_network_error = R.string.no_network_error;
    public static final int notification_cta_payment_smart_action = R.string.notification_cta_payment_smart_action;
    public static final int payment_smart_action_expired = R.string.payment_smart_action_expired;
    public static final int referral_share_text = R.string.referral_share_text;
    public static final int save_failure_prompt = R.string.save_failure_prompt;
    public static final int save_success_prompt = R.string.save_success_prompt;
    public static final int search_duplicate_message = R.string.search_duplicate_message;
    public static final int settings_cancel = R.string.settings_cancel;
    public static final int settings_ok = R.string.settings_ok;
    public static final int share_receipt_via = R.string.share_receipt_via;
    /**
     * Resources with near-identical names, like this pair and the you_paid pair below, are
     * separate ids. Choosing the wrong one compiles without complaint.
     */
    public static final int smart_action_pay_float = R.string.smart_action_pay_float;
    public static final int smart_action_pay_int = R.string.smart_action_pay_int;
    public static final int welraro_accept_call = R.string.welraro_accept_call;
    public static final int welraro_analytics_screen_name_inbox = R.string.welraro_analytics_screen_name_inbox;
    public static final int welraro_analytics_screen_name_offers = R.string.welraro_analytics_screen_name_offers;
    public static final int welraro_auth_module_error = R.string.welraro_auth_module_error;
    public static final int welraro_decline_call = R.string.welraro_decline_call;
    public static final int welraro_failed_to_load_offers = R.string.welraro_failed_to_load_offers;
    public static final int welraro_font_medium = R.string.welraro_font_medium;
    public static final int welraro_init_error = R.string.welraro_init_error;
    public static final int welraro_init_network_error = R.string.welraro_init_network_error;
    public static final int welraro_missed_call = R.string.welraro_missed_call;
    public static final int welraro_no_more_offers = R.string.welraro_no_more_offers;
    public static final int welraro_no_more_transactions = R.string.welraro_no_more_transactions;
    public static final int welraro_no_offers_found = R.string.welraro_no_offers_found;
    public static final int welraro_no_transaction_found = R.string.welraro_no_transaction_found;
    /**
     * Adding or removing a field changes no resource. The resource must exist under the same name,
     * or R.string has no such member.
     */
    public static final int welraro_notification_channel_id = R.string.welraro_notification_channel_id;
    public static final int welraro_notification_channel_name = R.string.welraro_notification_channel_name;
    public static final int welraro_offers_count = R.string.welraro_offers_count;
    public static final int welraro_opening_settings = R.string.welraro_opening_settings;
    public static final int welraro_share_email_subject = R.string.welraro_share_email_subject;
    public static final int welraro_share_link = R.string.welraro_share_link;
    public static final int welraro_share_text = R.string.welraro_share_text;
    public static final int welraro_signup_error = R.string.welraro_signup_error;
    public static final int welraro_verify_phone_number = R.string.welraro_verify_phone_number;
    public static final int welraro_wallet_creation_failed = R.string.welraro_wallet_creation_failed;
    public static final int you_paid_float = R.string.you_paid_float;
    public static final int you_paid_int = R.string.you_paid_int;
}

/*
 * Gives each layout the SDK's activities, dialogs, fragments and list items use its own constant,
 * holding the value of the R.layout field of the same name. The class has no behaviour and cannot
 * be instantiated.
 */
package ai.welraro.android.sdk;

/**
 * The SDK's layout resources under the names its classes read them by: each is R.layout.
 */
public final class LayoutIds {

    /**
     * Private and empty: the fields are only read statically.
     */
    private LayoutIds() {
    }

    /**
     * Entries run in character-code order, so the names without a prefix come before the welraro_
     * ones.
     */
    public static final int image_permissions_dialog = R.layout.image_permissions_dialog;
    /**
     * inbox_view here is a layout, while IdRes.inbox_view is a view id. Each takes its value from
     * a different R group, so the two must not be swapped.
     */
    public static final int inbox_view = R.layout.inbox_view;
    public static final int pager_item_full_menu = R.layout.pager_item_full_menu;
    public static final int pager_item_restaurant_menu = R.layout.pager_item_restaurant_menu;
    public static final int picker_entry = R.layout.picker_entry;
    public static final int text_entry = R.layout.text_entry;
    public static final int view_progress = R.layout.view_progress;
    public static final int view_queuing_on = R.layout.view_queuing_on;
    /**
     * A constant's name must match its layout file name exactly, since the value is read from
     * R.layout under that name; renaming the file means changing the line here as well.
     */
    public static final int welraro_activity_agent_details = R.layout.welraro_activity_agent_details;
    public static final int welraro_activity_carousel_detail = R.layout.welraro_activity_carousel_detail;
    public static final int welraro_activity_contacts_picker = R.layout.welraro_activity_contacts_picker;
    public static final int welraro_activity_default_inbox = R.layout.welraro_activity_default_inbox;
    public static final int welraro_activity_full_screen_menu = R.layout.welraro_activity_full_screen_menu;
    public static final int welraro_activity_location = R.layout.welraro_activity_location;
    public static final int welraro_activity_offers = R.layout.welraro_activity_offers;
    public static final int welraro_activity_restaurant_detail = R.layout.welraro_activity_restaurant_detail;
    public static final int welraro_activity_save_address = R.layout.welraro_activity_save_address;
    public static final int welraro_activity_select_address = R.layout.welraro_activity_select_address;
    public static final int welraro_activity_sync_and_signup = R.layout.welraro_activity_sync_and_signup;
    public static final int welraro_activity_user_authentication = R.layout.welraro_activity_user_authentication;
    public static final int welraro_activity_webview = R.layout.welraro_activity_webview;
    public static final int welraro_activity_webview_information = R.layout.welraro_activity_webview_information;
    public static final int welraro_dialog_broken_deeplink = R.layout.welraro_dialog_broken_deeplink;
    public static final int welraro_dialog_emoji = R.layout.welraro_dialog_emoji;
    public static final int welraro_dialog_share = R.layout.welraro_dialog_share;
    public static final int welraro_fragment_agent_rating = R.layout.welraro_fragment_agent_rating;
    public static final int welraro_fragment_feedback_done = R.layout.welraro_fragment_feedback_done;
    public static final int welraro_fragment_feedback_reason = R.layout.welraro_fragment_feedback_reason;
    public static final int welraro_fragment_rate_app = R.layout.welraro_fragment_rate_app;
    public static final int welraro_item_inbox = R.layout.welraro_item_inbox;
    public static final int welraro_item_share_target = R.layout.welraro_item_share_target;
}

/*
 * Gives each view and menu-item id the SDK looks up its own constant, with the same name and value
 * as the matching R.id field, so layouts, menus and code meet through one class. The class has no
 * behaviour and no instances. An id renamed or removed in the resources must change here too, or
 * this class no longer builds.
 */
package ai.welraro.android.sdk;

/**
 * The SDK's id resources under the names its classes read them by: each is R.id.
 */
public final class IdRes {

    /**
     * Private and empty: only the static fields are meant to be read.
     */
    private IdRes() {
    }

    /**
     * Entries run in character-code order, so capital letters sort before underscores and
     * lowercase letters: progressBar comes before progress_fullscreen, and progressbar after
     * progress_state.
     */
    public static final int action_offers = R.id.action_offers;
    public static final int action_wallet = R.id.action_wallet;
    public static final int address_container = R.id.address_container;
    public static final int address_et = R.id.address_et;
    public static final int address_home_button = R.id.address_home_button;
    public static final int address_other_button = R.id.address_other_button;
    public static final int address_text = R.id.address_text;
    public static final int address_work_button = R.id.address_work_button;
    public static final int button_retry = R.id.button_retry;
    public static final int carousel_content = R.id.carousel_content;
    public static final int carousel_content_cta = R.id.carousel_content_cta;
    public static final int carousel_content_description = R.id.carousel_content_description;
    public static final int carousel_content_price = R.id.carousel_content_price;
    public static final int carousel_content_title = R.id.carousel_content_title;
    public static final int carousel_detail_container = R.id.carousel_detail_container;
    public static final int carousel_page_indicator_container = R.id.carousel_page_indicator_container;
    public static final int carousel_progress_cont = R.id.carousel_progress_cont;
    public static final int carousel_share = R.id.carousel_share;
    public static final int carousel_view_pager = R.id.carousel_view_pager;
    /**
     * contactsIcon, contactsList and contactsName keep the exact case of their resource names,
     * because each value is read from R.id under that very name.
     */
    public static final int contactsIcon = R.id.contactsIcon;
    public static final int contactsList = R.id.contactsList;
    public static final int contactsName = R.id.contactsName;
    public static final int cta_text = R.id.cta_text;
    public static final int custom_text = R.id.custom_text;
    public static final int dismiss_button = R.id.dismiss_button;
    public static final int done = R.id.done;
    public static final int emoji_code_message = R.id.emoji_code_message;
    public static final int emoji_crown = R.id.emoji_crown;
    public static final int emoji_dialog_message = R.id.emoji_dialog_message;
    public static final int emoji_dialog_submessage = R.id.emoji_dialog_submessage;
    public static final int emoji_dialog_title = R.id.emoji_dialog_title;
    public static final int emoji_message_emoji_code = R.id.emoji_message_emoji_code;
    public static final int error_text = R.id.error_text;
    public static final int flat_et = R.id.flat_et;
    public static final int fragment = R.id.fragment;
    public static final int fullscreen_image = R.id.fullscreen_image;
    public static final int header = R.id.header;
    /**
     * imageButtonMylocation is spelled as in the resources; changing the name here alone would
     * break the R.id reference.
     */
    public static final int imageButtonMylocation = R.id.imageButtonMylocation;
    public static final int img_map_preview = R.id.img_map_preview;
    public static final int img_permission = R.id.img_permission;
    /**
     * This inbox_view is a view id; LayoutIds.inbox_view is a layout with the same name. The two
     * take their values from different R groups, so they are not interchangeable.
     */
    public static final int inbox_view = R.id.inbox_view;
    public static final int landmark_et = R.id.landmark_et;
    public static final int layout_manual_carousel = R.id.layout_manual_carousel;
    /**
     * lebel_pick_your_location is used as it stands in the resources; the constant and the
     * resource must keep one spelling.
     */
    public static final int lebel_pick_your_location = R.id.lebel_pick_your_location;
    public static final int linearLayout_error_view_holder = R.id.linearLayout_error_view_holder;
    public static final int linearLayout_map_preview_Holder = R.id.linearLayout_map_preview_Holder;
    public static final int ll_error_view = R.id.ll_error_view;
    public static final int map = R.id.map;
    public static final int menu_download = R.id.menu_download;
    public static final int menu_share = R.id.menu_share;
    public static final int menu_webview = R.id.menu_webview;
    public static final int messageHistoryListView = R.id.messageHistoryListView;
    public static final int multi_image_view_pager = R.id.multi_image_view_pager;
    public static final int order_text_parent = R.id.order_text_parent;
    public static final int other_tag_et = R.id.other_tag_et;
    public static final int other_tag_et_container = R.id.other_tag_et_container;
    public static final int pager_current_index = R.id.pager_current_index;
    public static final int pb_loader = R.id.pb_loader;
    public static final int pincode_et = R.id.pincode_et;
    /**
     * progress, progressBar, progressbar, progress_fullscreen, progress_indicator and
     * progress_state are six distinct ids. The names differ only in case or suffix, so each lookup
     * must use the exact one its layout declares.
     */
    public static final int progress = R.id.progress;
    public static final int progressBar = R.id.progressBar;
    public static final int progress_fullscreen = R.id.progress_fullscreen;
    public static final int progress_indicator = R.id.progress_indicator;
    public static final int progress_state = R.id.progress_state;
    public static final int progressbar = R.id.progressbar;
    public static final int pv_sign_up = R.id.pv_sign_up;
    /**
     * rating_1 to rating_5 are five separate ids, not a range. Their values need not be
     * consecutive, so code must name each one rather than step from rating_1 by adding 1.
     */
    public static final int rating_1 = R.id.rating_1;
    public static final int rating_2 = R.id.rating_2;
    public static final int rating_3 = R.id.rating_3;
    public static final int rating_4 = R.id.rating_4;
    public static final int rating_5 = R.id.rating_5;
    public static final int recycler_share = R.id.recycler_share;
    public static final int recyclerview = R.id.recyclerview;
    public static final int restaurant_description = R.id.restaurant_description;
    public static final int restaurant_order_send = R.id.restaurant_order_send;
    public static final int restaurant_order_text = R.id.restaurant_order_text;
    public static final int restaurant_pager_left = R.id.restaurant_pager_left;
    public static final int restaurant_pager_right = R.id.restaurant_pager_right;
    public static final int root_view = R.id.root_view;
    public static final int select_address_btn = R.id.select_address_btn;
    public static final int send = R.id.send;
    public static final int shareDialog_title = R.id.shareDialog_title;
    public static final int smart_action_text = R.id.smart_action_text;
    public static final int subheader = R.id.subheader;
    public static final int toolbar = R.id.toolbar;
    public static final int toolbar_subtitle = R.id.toolbar_subtitle;
    public static final int toolbar_title = R.id.toolbar_title;
    public static final int tv_offers_count = R.id.tv_offers_count;
    public static final int tv_permission = R.id.tv_permission;
    public static final int tv_wallet_balance = R.id.tv_wallet_balance;
    public static final int update_button = R.id.update_button;
    /**
     * The last entry in the sorted order; a new id goes where its name sorts, and its resource
     * must exist for this class to build.
     */
    public static final int webview = R.id.webview;
}

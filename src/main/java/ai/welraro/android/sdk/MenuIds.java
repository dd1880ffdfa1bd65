package ai.welraro.android.sdk;

/**
 * The SDK's menu resources under the names its classes read them by: each is R.menu.
 */
public final class MenuIds {

    private MenuIds() {
    }

    public static final int menu_carousel = R.menu.menu_carousel;
    public static final int menu_contacts_picker = R.menu.menu_contacts_picker;
    public static final int welraro_menu_default_inbox = R.menu.welraro_menu_default_inbox;
}

package partner.sdk;

import android.app.Activity;

/**
 * Stand-in for the investment partner's SDK launcher (HomeActivity's "sdk" menu item). The
 * partner's SDK is not to be had and the code hides its real package, so this launcher opens
 * nothing: it never reports a payload, and the menu item does nothing further.
 */
public class PartnerSdkLauncher {

    public interface PayloadCallback {
        void onPayload(PartnerPayload payload);
    }

    public PartnerSdkLauncher(Activity activity) {
    }

    public void launch(String encryptedUserId, PayloadCallback callback, String partner) {
    }
}

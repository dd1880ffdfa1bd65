/*
 * Shows an alert with the wallet-creation failure message and a single button that only closes it.
 * It then records in preferences that the dialog was shown; the flag is set as soon as show
 * returns, before the user closes it.
 */
package ai.welraro.android.sdk.inbox;

import ai.welraro.android.sdk.WelraroResources;
import ai.welraro.android.sdk.internal.PrefUtils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Tells a user whose smart wallet could not be created so, once.
 */
final class WalletDialogHelper {

    private WalletDialogHelper() {
    }

    static void show(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(WelraroResources.welraro_wallet_creation_failed)
                .setPositiveButton(WelraroResources.got_it, null)
                .show();
        PrefUtils.setWalletCreationFailedDialogShown(context, true);
    }
}

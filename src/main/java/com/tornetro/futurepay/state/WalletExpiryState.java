/*
 * Holds wallet expiry data shared across screens and formats a wallet's expiry text.
 * setWalletItems and setExpiryDays supply what getExpiryMessage needs. That method takes the first
 * item whose title matches the wallet type, ignoring case, and fills a resource string with the
 * item's body and the day count. A pending flag and a string pair with its message are stored
 * alongside for callers to read back.
 */
package com.tornetro.futurepay.state;

import android.content.Context;
import android.util.Pair;

import app.messages.Layout;

import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;

import java.util.List;

public class WalletExpiryState {

    private static WalletExpiryState ourInstance;
    private Pair<String, String> pair;
    private String message;
    private boolean pending;
    private List<Layout.Report.Item> walletItems;
    private int expiryDays;
    private Context context;

    private WalletExpiryState() {
        // Takes the application context, which outlives any single screen holding this instance.
        context = FPApplication.getInstance();
    }

    public static void clearInstance() {
        ourInstance = null;
    }

    public static WalletExpiryState getInstance() {
        if (ourInstance == null) {
            ourInstance = new WalletExpiryState();
        }
        return ourInstance;
    }

    public String getExpiryMessage(String walletType) {
        // Returns null when no items were set or no title matches.
        if (walletItems == null) {
            return null;
        }

        for (Layout.Report.Item item : walletItems) {
            if (item.getTitle().equalsIgnoreCase(walletType)) {
                // Example: body "50" with 0 days gives the expiring-today text; with 3 days, the
                // expiring-in text gets "50" and "3".
                if (expiryDays == 0) {
                    return FPApplication.getInstance().getString(R.string.rupees_zz_expiring_today, item.getBody());
                } else {
                    return FPApplication.getInstance().getString(R.string.rupees_zz_expiring_in_zz_days, item.getBody(), String.valueOf(expiryDays));
                }
            }
        }
        return null;
    }

    public void setExpiryDays(int days) {
        this.expiryDays = days;
    }

    public void setWalletItems(List<Layout.Report.Item> items) {
        this.walletItems = items;
    }

    /**
     * Pair and message are set together, each call replacing both.
     */
    public void setPair(Pair<String, String> pair, String message) {
        this.pair = pair;
        this.message = message;
    }

    public void setPending(boolean b) {
        this.pending = b;
    }

    public boolean isPending() {
        return pending;
    }

    public Pair<String, String> getPair() {
        return pair;
    }

    public String getMessage() {
        return message;
    }
}

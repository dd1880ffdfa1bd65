/*
 * Holds whether the user has future deals, seeded from the deals response cached in CustomerPrefs.
 * The first getInstance after start or after clearInstance reads that stored response. A count
 * above zero sets hasDeals, and a missing response or missing data sets it false. clearInstance
 * makes the next call read storage again.
 */
package com.tornetro.futurepay.state;

import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.dto.FutureDealCountResponse;
import com.tornetro.futurepay.util.CustomerPrefs;

public class DealCountState {

    private static DealCountState ourInstance;
    private static int dealCount;
    private boolean hasDeals;

    private DealCountState() {
        // empty to prevent external initialization
    }

    public static void clearInstance() {
        ourInstance = null;
    }

    public static DealCountState getInstance() {
        if (ourInstance == null) {
            ourInstance = new DealCountState();

            FutureDealCountResponse response = CustomerPrefs.getFutureBazaarDeals(FPApplication.getInstance());
            if (response != null && response.getData() != null) {

                // Example: a stored count of 4 gives hasDeals true; a count of 0 gives false.
                int dealCount = response.getData().getCount();
                ourInstance.setDealCount(dealCount);
                ourInstance.setHasDeals(response.getData().getCount() > 0);

                loadFromPrefs();
            } else {
                ourInstance.setHasDeals(false);
            }
        }
        return ourInstance;
    }

    /**
     * Only makes sure the WalletDetails singleton exists; no values are loaded into it.
     */
    private static void loadFromPrefs() {
        WalletDetails.getInstance();
    }

    public void setDealCount(int dealCount) {
        this.dealCount = dealCount;
    }

    public void setHasDeals(boolean hasDeals) {
        this.hasDeals = hasDeals;
    }

}

/*
 * Holds a partner count, an intro-shown flag and a selected name in one lazily created shared
 * instance; after clearInstance the next getInstance starts again with zero, false and null.
 */
package com.tornetro.futurepay.state;

public class PartnerState {

    private static PartnerState ourInstance;
    private int partnerCount;
    private boolean introShown;
    private String selectedName;

    private PartnerState() {
        // empty to prevent external initialization
    }

    public static void clearInstance() {
        ourInstance = null;
    }

    /**
     * After clearInstance this returns a new object, so code still holding the old one no longer
     * shares state with later callers.
     */
    public static PartnerState getInstance() {
        if(ourInstance == null) {
            ourInstance = new PartnerState();
        }
        return ourInstance;
    }

    public void setPartnerCount(int partnerCount) {
        this.partnerCount = partnerCount;
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    public void setIntroShown(boolean shown) {
        this.introShown = shown;
    }

    public int getPartnerCount() {
        return partnerCount;
    }

    public boolean isIntroShown() {
        return introShown;
    }
}

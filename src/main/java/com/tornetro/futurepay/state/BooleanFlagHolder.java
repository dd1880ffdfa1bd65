/*
 * Keeps a single process-wide boolean flag in a lazily created instance; the flag starts false and
 * changes only through setEnabled.
 */
package com.tornetro.futurepay.state;

public class BooleanFlagHolder {

    private static BooleanFlagHolder instance;
    private boolean enabled;

    private BooleanFlagHolder() {
        // empty to prevent external initialization
    }

    public static BooleanFlagHolder getInstance() {
        if (instance == null) {
            instance = new BooleanFlagHolder();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

}

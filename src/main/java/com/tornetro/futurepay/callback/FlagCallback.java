/*
 * Setters for a title text and four boolean states: loading, enabled, back visibility and
 * selection.
 */
package com.tornetro.futurepay.callback;

public interface FlagCallback {
    void setTitleText(String text);

    void setLoading(boolean busy);

    void setEnabled(boolean enabled);

    void setBackVisible(boolean visible);

    void setSelected(boolean selected);
}

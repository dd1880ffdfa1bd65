package com.tornetro.futurepay.callback;

/**
 * Five methods without defaults; every implementer must supply all of them.
 */
public interface FlagCallback {
    void setText2(String text);

    void setLoading(boolean busy);

    void setEnabled(boolean enabled);

    void setChecked2(boolean checked);

    void setSelected(boolean selected);
}

package com.tornetro.futurepay.interfaces;

/** A screen whose header, title and pay buttons its content sets. */
public interface ListCallbacks {
    void showHeader(boolean show);

    void setLogoVisible(boolean isVisible);

    void setLoading(boolean loading);

    void setAutoPayEnabled(boolean enabled);

    void setProcessing(boolean processing);

    void setTitle(String title);
}

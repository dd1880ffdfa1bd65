package com.tornetro.futurepay.ui.view.subwallets.khaata;

/** A Khaata screen: told when its data is in, and closed when its flow ends. */
public interface KhaataView {
    void showMessage(String message);

    void onDataLoaded();

    void closeScreen();

    /** A refusal, shown as a message unless the screen shows it otherwise. */
    default void onError(String message) {
        showMessage(message);
    }
}

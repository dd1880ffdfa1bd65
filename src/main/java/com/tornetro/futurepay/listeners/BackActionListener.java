package com.tornetro.futurepay.listeners;

/**
 * A screen that handles the back action itself; its host calls onBackPressedTracked when the user
 * goes back.
 */
public interface BackActionListener {
    void onBackPressedTracked();
}

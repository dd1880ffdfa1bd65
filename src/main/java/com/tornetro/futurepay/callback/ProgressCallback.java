/*
 * Single callback that shows or hides progress through one boolean.
 */
package com.tornetro.futurepay.callback;

public interface ProgressCallback {
    void setProgressVisible(boolean enabled);
}

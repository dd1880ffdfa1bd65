/*
 * Sets an on or off state through one boolean argument named activated.
 */
package com.tornetro.futurepay.callback;

public interface Toggleable {
    void setEnabledState(boolean activated);
}

/*
 * Callbacks the old-number screen must provide: only what MessageCallback declares.
 */
package com.tornetro.futurepay.ui.view.updatemobile;

import com.tornetro.futurepay.callback.MessageCallback;

public interface OldNumberContract {

    interface View2 extends MessageCallback{

    }
}

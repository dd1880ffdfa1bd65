package com.tornetro.futurepay.ui.view.addmoney;

import com.tornetro.futurepay.callback.MessageCallback;

/** The add-money host: its messages and busy state. */
public interface AddMoneyActivityView extends MessageCallback {
}

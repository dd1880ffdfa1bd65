/*
 * Callback through which a store load reports its list, adding onStoresLoaded to the busy-state
 * and message methods that StoreListCallback inherits from MessageCallback.
 */
package com.tornetro.futurepay.ui.view.storelocator;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.dto.StoreItem;

import java.util.List;

public interface StoreListCallbacks {
    interface StoreListCallback extends MessageCallback {

        void onStoresLoaded(List<StoreItem> stores);
    }
}

/*
 * Defines the callbacks the item-list loader uses to hand a screen its results, messages and
 * loading state.
 */
package com.tornetro.futurepay.ui.view.selecttextfromlist;

import com.tornetro.futurepay.dto.StoreItem;

import java.util.List;

/**
 * Contract between {@link SelectItemFromListActivity} and {@link ItemListLoader}
 */

public interface ItemListContract {
    interface View {
        void showItems(List<StoreItem> storeItems, List<String> cities);

        void showMessage(String message);

        void showLoading(boolean loading);
    }
}

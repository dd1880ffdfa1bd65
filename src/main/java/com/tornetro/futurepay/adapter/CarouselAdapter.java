package com.tornetro.futurepay.adapter;

import android.content.Context;

import com.tornetro.futurepay.dto.ShopSubWidget;

import java.util.List;

/**
 * The shop's carousel pages: the sub-widgets of one widget, each shown as a category tile.
 */
class CarouselAdapter extends ShopSubWidgetAdapter {

    CarouselAdapter(List<ShopSubWidget> items, Context context) {
        super(items, context, 0);
    }
}

package com.tornetro.futurepay.db.entity;

/**
 * A fav_offers row: one favourite sub-widget of a banner widget. The id is the row's
 * autoincrement key, 0 until the row is stored.
 */
public class FavOffer {
    private final int widgetId;
    private final int subwidgetId;
    private int id;

    public FavOffer(int widgetId, int subwidgetId) {
        this.widgetId = widgetId;
        this.subwidgetId = subwidgetId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public int getSubwidgetId() {
        return subwidgetId;
    }

    public int getId() {
        return id;
    }
}

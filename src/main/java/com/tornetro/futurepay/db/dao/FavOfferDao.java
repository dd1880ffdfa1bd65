/*
 * Contract for favourite offers keyed by a widget id and subwidget id pair.
 */
package com.tornetro.futurepay.db.dao;

import com.tornetro.futurepay.db.entity.FavOffer;

import java.util.List;

public interface FavOfferDao {

	List<Integer> getSubwidgetIds(int widgetId);

	boolean exists(int widgetId, int subwidgetId);

	void insert(FavOffer favOffer);

	void delete(int widgetId, int subwidgetId);
}

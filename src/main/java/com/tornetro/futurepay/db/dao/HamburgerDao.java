/*
 * Contract for the stored menu list: read all, bulk insert, clear.
 */
package com.tornetro.futurepay.db.dao;

import com.tornetro.futurepay.db.entity.MenuItem2;

import java.util.List;

public interface HamburgerDao {

    List<MenuItem2> getAll();

    void insert(List<MenuItem2> menuItemList);

    void deleteAll();
}

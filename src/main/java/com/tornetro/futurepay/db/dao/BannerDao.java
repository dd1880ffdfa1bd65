/*
 * Contract for reading every stored banner row at once.
 */
package com.tornetro.futurepay.db.dao;

import com.tornetro.futurepay.db.entity.BannerEntity;

import java.util.List;

public interface BannerDao {

	List<BannerEntity> getAll();
}

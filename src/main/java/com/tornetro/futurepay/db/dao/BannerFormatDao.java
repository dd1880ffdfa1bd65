package com.tornetro.futurepay.db.dao;

import com.tornetro.futurepay.db.entity.BannerFormatEntity;

import java.util.List;

/**
 * The DAO of the banner_format table, which AppDatabase_Impl creates and clears.
 */
public interface BannerFormatDao {

    /** Every stored format, in no particular order. */
    List<BannerFormatEntity> getAll();
}

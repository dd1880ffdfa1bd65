package com.tornetro.futurepay.db.dao;

/**
 * The DAO of the banner_format table, which AppDatabase_Impl creates and clears. No query of it is made.
 */
public interface BannerFormatDao {
}

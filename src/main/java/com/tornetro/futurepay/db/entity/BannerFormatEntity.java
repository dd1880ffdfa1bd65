package com.tornetro.futurepay.db.entity;

/**
 * A row of the banner_format table (format_id, format_name), which AppDatabase_Impl creates.
 */
public class BannerFormatEntity extends IdNamePair {

    public BannerFormatEntity(int id, String name) {
        super(id, name);
    }
}

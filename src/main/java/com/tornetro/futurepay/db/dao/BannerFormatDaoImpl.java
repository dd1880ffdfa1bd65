package com.tornetro.futurepay.db.dao;

import java.util.Collections;
import java.util.List;

public final class BannerFormatDaoImpl implements BannerFormatDao {
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

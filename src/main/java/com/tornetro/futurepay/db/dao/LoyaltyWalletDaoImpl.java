/*
 * Empty LoyaltyWalletDao implementation whose only member reports that no type converters are
 * needed.
 */
package com.tornetro.futurepay.db.dao;

import java.util.Collections;
import java.util.List;

public final class LoyaltyWalletDaoImpl implements LoyaltyWalletDao {
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

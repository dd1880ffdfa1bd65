/*
 * Implements the empty spec interface and reports an always-empty list of required auto-migration
 * spec classes.
 */
package com.tornetro.futurepay.db.dao;

import java.util.Collections;
import java.util.List;

public final class AutoMigrationSpecImpl implements AutoMigrationSpec {
    public static List<Class<?>> getRequiredAutoMigrationSpecs() {
        return Collections.emptyList();
    }
}

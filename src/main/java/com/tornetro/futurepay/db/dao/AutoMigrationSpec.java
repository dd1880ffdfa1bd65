/*
 * Empty interface with no methods, implemented by AutoMigrationSpecImpl in this package.
 */
package com.tornetro.futurepay.db.dao;

public interface AutoMigrationSpec {
}

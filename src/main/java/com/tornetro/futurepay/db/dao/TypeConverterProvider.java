/*
 * Marker interface with no members, declaring no type conversions.
 */
package com.tornetro.futurepay.db.dao;

public interface TypeConverterProvider {
}

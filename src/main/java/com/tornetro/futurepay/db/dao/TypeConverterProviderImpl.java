/*
 * Reports, through an empty list, that no type converter classes are required.
 */
package com.tornetro.futurepay.db.dao;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TypeConverterProviderImpl implements TypeConverterProvider {
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

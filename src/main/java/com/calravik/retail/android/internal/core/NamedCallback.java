/*
 * Adds a name to the completion callback of SimpleCallback.
 */
package com.calravik.retail.android.internal.core;

@SuppressWarnings("PMD.ShortClassName")
public interface NamedCallback extends SimpleCallback {
    String getName();
}

/*
 * The present case of Optional: it holds one value, checked for null when built, and reports
 * itself as present.
 */
package com.calravik.retail.android.internal.util;

public final class Present<T> extends Optional<T> {
    private final T value;

    public Present(T value) {
        // This throws before the field is set, so a Present never holds null.
        Preconditions.checkNotNull(value);
        this.value = value;
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public boolean isPresent() {
        return true;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

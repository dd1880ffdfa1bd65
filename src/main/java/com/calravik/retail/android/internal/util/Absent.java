/*
 * The empty Optional: the private constructor allows only the one shared instance, and get throws
 * IllegalStateException.
 */
package com.calravik.retail.android.internal.util;

public final class Absent<T> extends Optional<T> {
    private static final Absent<Object> INSTANCE = new Absent<>();

    private Absent() {
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> instance() {
        // The unchecked cast holds for any T, as the instance carries no value.
        return (Optional<T>) INSTANCE;
    }

    @Override
    public T get() {
        throw new IllegalStateException("No value present");
    }

    @Override
    public boolean isPresent() {
        return false;
    }

    @Override
    public String toString() {
        return "Absent";
    }
}

package com.calravik.retail.android.internal.util;

/**
 * A value that may be absent. Present holds one; Absent is the single empty instance.
 */
public abstract class Optional<T> {

    public static <T> Optional<T> of(T value) {
        return value == null ? Absent.<T>instance() : new Present<>(value);
    }

    public static <T> Optional<T> absent() {
        return Absent.instance();
    }

    /** The value; throws for an absent one. */
    public abstract T get();

    public abstract boolean isPresent();

    public final boolean isAbsent() {
        return !isPresent();
    }

    public final boolean isDefined() {
        return isPresent();
    }

    public final boolean isEmpty() {
        return !isPresent();
    }

    public final Optional<T> or(Optional<T> other) {
        return isPresent() ? this : other;
    }

    public final T orElse(T other) {
        return isPresent() ? get() : other;
    }

    public final T getOrElse(T other) {
        return orElse(other);
    }

    public final T getValue(T other) {
        return orElse(other);
    }
}

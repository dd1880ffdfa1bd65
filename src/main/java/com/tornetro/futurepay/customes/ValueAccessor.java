/*
 * Reads and replaces one value of type T through a single interface.
 */
package com.tornetro.futurepay.customes;

public interface ValueAccessor<T> {
    T getValue();
    void setValue(T value);
}

package com.calravik.retail.android.internal.util;

/** Maps a value to another. */
public interface Mapper {
    Object map(Object value);
}

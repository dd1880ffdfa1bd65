package com.calravik.retail.android.internal.util;

/** One step of work on a value: the library hands a Play services client through it and gets the client's task back. */
public interface Function {
    Object call(Object input);
}

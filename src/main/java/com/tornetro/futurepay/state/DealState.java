/*
 * Carries one set of values, a flag, two ints and an optional Bundle, in a shared instance. create
 * replaces the instance with one holding the given values. getInstance returns the current
 * instance, or a new one with false, zero, zero and a null Bundle. clearInstance drops it so the
 * next getInstance starts empty.
 */
package com.tornetro.futurepay.state;

import android.os.Bundle;

public class DealState {

    private boolean flag;
    private static DealState ourInstance;
    private int firstValue;
    private int secondValue;
    private Bundle bundle;

    private DealState() {
        // empty to prevent external initialization
    }

    private DealState(boolean flag, int first, int second) {
        this.flag = flag;
        this.firstValue = first;
        this.secondValue = second;
    }

    private DealState(boolean flag, int first, int second, Bundle bundle) {
        this(flag, first, second);
        this.bundle = bundle;
    }

    /**
     * A reference obtained before this call keeps the old values; only later getInstance calls see
     * the new instance.
     */
    public static DealState create(boolean flag, int first, int second, Bundle bundle) {
        ourInstance = new DealState(flag, first, second, bundle);
        return ourInstance;
    }

    public static void clearInstance() {
        ourInstance = null;
    }

    public static DealState getInstance() {
        if (ourInstance == null) {
            ourInstance = new DealState();
        }
        return ourInstance;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return this.flag;
    }

    public int getFirstValue() {
        return firstValue;
    }

    public int getSecondValue() {
        return secondValue;
    }

    public Bundle getBundle() {
        return bundle;
    }
}

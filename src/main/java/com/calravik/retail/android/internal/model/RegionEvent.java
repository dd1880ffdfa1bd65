package com.calravik.retail.android.internal.model;

/** Something seen or lost that a region can be matched by. */
public interface RegionEvent {
}

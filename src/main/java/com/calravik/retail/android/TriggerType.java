package com.calravik.retail.android;

/** Whether the user entered or left a region. */
public enum TriggerType {
    ENTER, EXIT
}

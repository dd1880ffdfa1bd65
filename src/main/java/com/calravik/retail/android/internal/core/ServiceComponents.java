package com.calravik.retail.android.internal.core;

import android.app.Service;
import android.os.Binder;

/** What the library's bound services hand to their clients. */
public final class ServiceComponents {
    private ServiceComponents() {
    }

    /** The binder of a bound service whose clients only need the binding itself. */
    public static final class ServiceBinder extends Binder {
        public ServiceBinder(Service service) {
        }
    }
}

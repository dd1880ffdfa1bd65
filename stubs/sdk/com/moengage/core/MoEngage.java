// Stand-in for MoEngage's set-up object (the MoEngage SDK is not served by any registry here):
// keeps the configuration it is given in memory.
package com.moengage.core;

import android.content.Context;

public class MoEngage {
    private static MoEngage current;

    private final String appId;
    private final int largeIcon;
    private final int smallIcon;

    private MoEngage(Builder builder) {
        appId = builder.appId;
        largeIcon = builder.largeIcon;
        smallIcon = builder.smallIcon;
    }

    public static void initialise(MoEngage moEngage) {
        current = moEngage;
    }

    public static class Builder {
        private final String appId;
        private int largeIcon;
        private int smallIcon;

        public Builder(Context context, String appId) {
            this.appId = appId;
        }

        public Builder setNotificationLargeIcon(int icon) {
            largeIcon = icon;
            return this;
        }

        public Builder setNotificationSmallIcon(int icon) {
            smallIcon = icon;
            return this;
        }

        public MoEngage build() {
            return new MoEngage(this);
        }
    }
}

// Stand-in for Play services Nearby's MessagesOptions (play-services-nearby is not served by any
// registry here).
package com.google.android.gms.nearby.messages;

public class MessagesOptions {
    final int permissions;

    private MessagesOptions(int permissions) {
        this.permissions = permissions;
    }

    public static class Builder {
        private int permissions;

        public Builder setPermissions(int permissions) {
            this.permissions = permissions;
            return this;
        }

        public MessagesOptions build() {
            return new MessagesOptions(permissions);
        }
    }
}

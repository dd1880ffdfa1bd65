// Stand-in for Play services Nearby's SubscribeOptions (play-services-nearby is not served by any
// registry here).
package com.google.android.gms.nearby.messages;

/**
 * Keeps builder settings; unset strategy or filter stays null, unlike Play services' defaults.
 */
public class SubscribeOptions {
    final Strategy strategy;
    final MessageFilter filter;

    private SubscribeOptions(Strategy strategy, MessageFilter filter) {
        this.strategy = strategy;
        this.filter = filter;
    }

    public static class Builder {
        private Strategy strategy;
        private MessageFilter filter;

        public Builder setStrategy(Strategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public Builder setFilter(MessageFilter filter) {
            this.filter = filter;
            return this;
        }

        public SubscribeOptions build() {
            return new SubscribeOptions(strategy, filter);
        }
    }
}

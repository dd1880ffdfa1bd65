/*
 * Applies any remaining cooldown to the trigger scheduler, turning the stored cooldown end time
 * into whole seconds still to wait.
 */
package com.calravik.retail.android.internal.core;

import com.calravik.retail.android.internal.check.Checkable;
import com.calravik.retail.android.internal.store.Clock;
import com.calravik.retail.android.internal.store.GeofenceStore;
import com.calravik.retail.android.internal.triggers.TriggerScheduler;
import com.calravik.retail.android.internal.util.Optional;

public final class CooldownChecker implements Checkable {
    private final GeofenceStore cooldownStore;
    private final Clock clock;
    private final TriggerScheduler throttler;

    public CooldownChecker(Clock clock, TriggerScheduler throttler, GeofenceStore cooldownStore) {
        this.clock = clock;
        this.throttler = throttler;
        this.cooldownStore = cooldownStore;
    }

    @Override
    public void checkCooldown() {
        final Optional<Long> cooldownTimestamp = cooldownStore.getCooldown();
        if (!cooldownTimestamp.isAbsent()) {
            final long currentTimestamp = clock.now().getTime();
            // The milliseconds left are divided as floating point and rounded up: end 1,002,500
            // and now 1,000,000 give 2.5 and so an interval of 3, while an end already reached
            // gives 0 or less and leaves the interval unchanged.
            final long cooldownInterval = (long) Math.ceil((cooldownTimestamp.get() - currentTimestamp) / (1.0f * 1000));
            if (cooldownInterval > 0) {
                throttler.setInterval(cooldownInterval);
            }
        }
    }
}

package ai.welraro.android.sdk.cron.model.definition;

import com.cronutils.model.definition.CronDefinition;

/**
 * The fields and values a cron pattern may use.
 */
public final class CronRules {

    private final CronDefinition definition;

    CronRules(CronDefinition definition) {
        this.definition = definition;
    }

    public CronDefinition getDefinition() {
        return definition;
    }
}

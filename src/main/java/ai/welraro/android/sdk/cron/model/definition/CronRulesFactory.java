package ai.welraro.android.sdk.cron.model.definition;

import com.cronutils.model.CronType;
import com.cronutils.model.definition.CronDefinitionBuilder;

/**
 * The cron rules reminders are written in: the five fields of Unix cron.
 */
public final class CronRulesFactory {

    private CronRulesFactory() {
    }

    public static CronRules defaultRules() {
        return new CronRules(CronDefinitionBuilder.instanceDefinitionFor(CronType.UNIX));
    }
}

package ai.welraro.android.sdk.cron.parser;

import ai.welraro.android.sdk.cron.model.definition.CronRules;

import com.cronutils.model.Cron;
import com.cronutils.parser.CronParser;

/**
 * Parses a cron pattern under the given rules; a pattern they don't allow throws
 * IllegalArgumentException.
 */
public final class CronExpressionParser {

    private final CronParser parser;

    public CronExpressionParser(CronRules rules) {
        parser = new CronParser(rules.getDefinition());
    }

    public Cron parse(String expression) {
        return parser.parse(expression);
    }
}

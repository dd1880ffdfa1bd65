package ai.welraro.android.sdk.cron.model.time;

import com.cronutils.model.Cron;
import com.cronutils.model.time.ExecutionTime;

import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The times a parsed cron pattern fires.
 */
public final class ExecutionSchedule {

    private final ExecutionTime executionTime;

    private ExecutionSchedule(ExecutionTime executionTime) {
        this.executionTime = executionTime;
    }

    public static ExecutionSchedule of(Cron cron) {
        return new ExecutionSchedule(ExecutionTime.forCron(cron));
    }

    /** The first time after from that the pattern fires, or null when it never fires again. */
    public Calendar nextAfter(Calendar from) {
        ZonedDateTime start = ZonedDateTime.ofInstant(from.toInstant(), from.getTimeZone().toZoneId());
        return executionTime.nextExecution(start).map(GregorianCalendar::from).orElse(null);
    }
}

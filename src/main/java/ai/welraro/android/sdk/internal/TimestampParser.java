package ai.welraro.android.sdk.internal;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;

/**
 * Reads the back end's ISO-8601 timestamps into epoch milliseconds; one with no offset is UTC.
 */
public final class TimestampParser {

    private TimestampParser() {
    }

    public static long parse(String timestamp) {
        try {
            return OffsetDateTime.parse(timestamp).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            return LocalDateTime.parse(timestamp).toInstant(ZoneOffset.UTC).toEpochMilli();
        }
    }
}

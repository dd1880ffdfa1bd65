package ai.welraro.android.sdk.form;

import java.util.Calendar;

/**
 * The days a multi-day picker offers, Monday first: the options it lists, today's tagged, and the
 * short names the chosen days are given as.
 */
class DayPickerOptions {

    private final String[] shorthands;
    private final String[] options;
    private String currentDayTag;

    /** Arrays of the same length, an entry a day; the day names and codes are not shown. */
    DayPickerOptions(String[] values, String[] shorthands, String[] options, String[] mapping) {
        this.shorthands = shorthands;
        this.options = options;
    }

    void setCurrentDayTag(String currentDayTag) {
        this.currentDayTag = currentDayTag;
    }

    String[] getOptions() {
        String[] tagged = options.clone();
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        if (currentDayTag != null) {
            tagged[today] = tagged[today] + " " + currentDayTag;
        }
        return tagged;
    }

    /** Which days a value such as "Mon, Thu" names. */
    boolean[] getCheckedDays(String value) {
        return FormFieldValue.checkedOptions(shorthands, value);
    }

    /** The chosen days' short names, or null when none is chosen. */
    String getValue(boolean[] checked) {
        return FormFieldValue.joinChecked(shorthands, checked);
    }
}

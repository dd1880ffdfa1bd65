/*
 * Holds one reminder's schedule, display text, allowed user actions and call settings, built
 * either by Gson from a server payload or from a local database row through the Cursor
 * constructor. Most fields are final, and only the call status, base start time and next reminder
 * time change after construction, through their setters. Reminders sort by their next occurrence
 * in epoch milliseconds, which calculateNextOccurance works out with ReminderAlarms.
 */
package ai.welraro.android.sdk.data.api.model;

import ai.welraro.android.sdk.WelraroCache;
import ai.welraro.android.sdk.reminder.ReminderAlarms;

import android.database.Cursor;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@Keep
public final class Reminder implements Comparable<Reminder> {

  /**
   * The four values the CallStatus-marked getter and setter expect for callStatus.
   */
  public static final String CALL_STATUS_DISMISSED = "DISMISSED";
  public static final String CALL_STATUS_PICKED_UP = "PICKED_UP";
  public static final String CALL_STATUS_NOT_INITIATED = "NOT_INITIATED";
  public static final String CALL_STATUS_BUSY = "BUSY";

  /**
   * Marker with source retention only: the compiler drops it, and nothing at runtime limits
   * setCallStatus to the four constants.
   */
  @Retention(RetentionPolicy.SOURCE)
  @Keep
  public @interface CallStatus {
  }

  @SerializedName("id")
  private final long id;

  @SerializedName("type")
  private final String type;

  @SerializedName("active")
  private final boolean active;

  @SerializedName("cron")
  private final String cronPattern;

  @SerializedName("display_title")
  private final String displayTitle;

  @SerializedName("display_image_url")
  private final String displayImageUrl;

  @SerializedName("allow_snooze")
  private final boolean allowSnooze;

  @SerializedName("allow_cancel")
  private final boolean allowCancel;

  @SerializedName("allow_repeat")
  private final boolean allowRepeat;

  @SerializedName("end_time")
  private final String endTime;

  @SerializedName("audio_message_url")
  private final String audioMessageUrl;

  @SerializedName("call_timeout")
  private final int callTimeout;

  @SerializedName("first_occurrence_time")
  private final String firstOccurrenceTime;

  @SerializedName("snooze_options")
  private final String snoozeOptions;

  @SerializedName("update_audio_message")
  private final boolean shouldUpdateAudioMessage;

  @SerializedName("is_hourly_recurring")
  private final boolean isHourlyRecurring;

  @SerializedName("is_daily_recurring")
  private final boolean isDailyRecurring;

  /**
   * Not final and not given a key here; it comes from the "call_status" column, from
   * setCallStatus, or starts as NOT_INITIATED when built by the no-arg constructor.
   */
  private String callStatus;

  @SerializedName("cron_readable")
  private final String readableCronPattern;

  @SerializedName("display_subtitle")
  private final String displaySubtitle;

  @SerializedName("will_receive_call")
  private final boolean willReceiveCall;

  @SerializedName("via_name")
  private final String businessViaName;

  /**
   * Neither field has a serialized key, and the no-arg constructor leaves both null, so they are
   * set only by the Cursor constructor or the setters.
   */
  private String baseStartTime;
  private String nextReminderTime;

  /**
   * The cursor must sit on a row that has every column named below, and some names differ from the
   * JSON keys, such as "_id", "cron_pattern" and "readable_cron_pattern". Flags are stored as
   * integers and only 1 reads as true, so 2 or -1 become false.
   */
  public Reminder(Cursor cursor) {
    this.id = cursor.getLong(cursor.getColumnIndex("_id"));
    this.type = cursor.getString(cursor.getColumnIndex("type"));
    this.active = cursor.getInt(cursor.getColumnIndex("active")) == 1;
    this.cronPattern = cursor.getString(cursor.getColumnIndex("cron_pattern"));
    this.displayTitle = cursor.getString(cursor.getColumnIndex("display_title"));
    this.displayImageUrl = cursor.getString(cursor.getColumnIndex("display_image_url"));
    this.allowSnooze = cursor.getInt(cursor.getColumnIndex("allow_snooze")) == 1;
    this.allowCancel = cursor.getInt(cursor.getColumnIndex("allow_cancel")) == 1;
    this.allowRepeat = cursor.getInt(cursor.getColumnIndex("allow_repeat")) == 1;
    this.endTime = cursor.getString(cursor.getColumnIndex("end_time"));
    this.baseStartTime = cursor.getString(cursor.getColumnIndex("base_start_time"));
    this.nextReminderTime = cursor.getString(cursor.getColumnIndex("next_reminder_time"));
    this.audioMessageUrl = cursor.getString(cursor.getColumnIndex("audio_message_url"));
    this.snoozeOptions = cursor.getString(cursor.getColumnIndex("snooze_options"));
    this.callTimeout = cursor.getInt(cursor.getColumnIndex("call_timeout"));
    this.isHourlyRecurring = cursor.getInt(cursor.getColumnIndex("is_hourly_recurring")) == 1;
    this.isDailyRecurring = cursor.getInt(cursor.getColumnIndex("is_daily_recurring")) == 1;
    this.callStatus = cursor.getString(cursor.getColumnIndex("call_status"));
    this.readableCronPattern = cursor.getString(cursor.getColumnIndex("readable_cron_pattern"));
    this.displaySubtitle = cursor.getString(cursor.getColumnIndex("display_subtitle"));
    this.willReceiveCall = cursor.getInt(cursor.getColumnIndex("will_receive_call")) == 1;
    this.businessViaName = cursor.getString(cursor.getColumnIndex("via_name"));

    // These two values are not read from the row, so reminders loaded this way never carry a first
    // occurrence time and never ask for the audio message to be updated.
    this.firstOccurrenceTime = null;
    this.shouldUpdateAudioMessage = false;
  }

  /**
   * Gson runs this no-arg constructor before it fills fields from JSON, so these values stand for
   * any key the payload omits: for example, willReceiveCall stays true and the call status stays
   * NOT_INITIATED.
   */
  private Reminder() {
    this.id = 0;
    this.type = null;
    this.active = false;
    this.cronPattern = null;
    this.displayTitle = null;
    this.displayImageUrl = null;
    this.allowSnooze = false;
    this.allowCancel = false;
    this.allowRepeat = false;
    this.endTime = null;
    this.audioMessageUrl = null;
    this.callTimeout = 30; // default call timeout if it is not present in server payload.
    this.firstOccurrenceTime = null;
    this.snoozeOptions = null;
    this.shouldUpdateAudioMessage = false;
    this.isHourlyRecurring = false;
    this.isDailyRecurring = false;
    this.callStatus = CALL_STATUS_NOT_INITIATED;
    this.readableCronPattern = null;
    this.displaySubtitle = null;
    this.willReceiveCall = true;
    this.businessViaName = null;
  }

  /**
   * Only the parameter's state is used, which lets compareTo call it for both sides. A recurring
   * reminder that will not get a call is projected forward from the current time through its cron
   * pattern, end time and daily flag. Any other reminder uses its stored next reminder time. For
   * example, an hourly reminder with willReceiveCall false is computed afresh, while a one-off
   * reminder is parsed from its stored string.
   */
  private long calculateNextOccurance(Reminder reminder) {
    if (reminder.isRecurring() && !reminder.willReceiveCall()) {
      Calendar calendar = new GregorianCalendar();
      SimpleDateFormat dateTurningFormat = WelraroCache.INSTANCE.getyyyyMMddTHHmmssSdf();
      // The current time is formatted with the cached formatter and passed as the start point, so
      // the result changes between calls as the clock moves.
      Calendar nextOccurranceCalendar = ReminderAlarms.getNextOccurrenceCalendar(dateTurningFormat.format(calendar.getTime()),
          reminder.getEndTime(),
          reminder.getCronPattern(),
          reminder.isDailyRecurring(),
          false);
      return nextOccurranceCalendar.getTimeInMillis();
    } else {
      Date reminderTime = ReminderAlarms.parseReminderTime(reminder.getNextReminderTime());
      // When parsing gives null the time is 0, so such reminders sort before any real time.
      return reminderTime != null ? reminderTime.getTime() : 0L;
    }
  }

  public String getAudioMessageUrl() {
    return audioMessageUrl;
  }

  public String getBaseStartTime() {
    return baseStartTime;
  }

  public String getBusinessViaName() {
    return businessViaName;
  }

  @CallStatus
  public String getCallStatus() {
    return callStatus;
  }

  public int getCallTimeout() {
    return callTimeout;
  }

  public String getCronPattern() {
    return cronPattern;
  }

  public String getDisplayImageUrl() {
    return displayImageUrl;
  }

  public String getDisplaySubtitle() {
    return displaySubtitle;
  }

  public String getDisplayTitle() {
    return displayTitle;
  }

  public String getEndTime() {
    return endTime;
  }

  public String getFirstOccuranceTime() {
    return firstOccurrenceTime;
  }

  public long getId() {
    return id;
  }

  public String getNextReminderTime() {
    return nextReminderTime;
  }

  public String getReadableCronPattern() {
    return readableCronPattern;
  }

  public String getSnoozeOptions() {
    return snoozeOptions;
  }

  public String getType() {
    return type;
  }

  public boolean isActive() {
    return active;
  }

  public boolean isDailyRecurring() {
    return isDailyRecurring;
  }

  public boolean isHourlyRecurring() {
    return isHourlyRecurring;
  }

  /**
   * True when either flag is set. Both flags false means a one-off reminder, which
   * calculateNextOccurance reads from the stored next reminder time.
   */
  public boolean isRecurring() {
    return isDailyRecurring || isHourlyRecurring;
  }

  public void setBaseStartTime(String baseStartTime) {
    this.baseStartTime = baseStartTime;
  }

  public void setCallStatus(@CallStatus String callStatus) {
    this.callStatus = callStatus;
  }

  public void setNextReminderTime(String nextReminderTime) {
    this.nextReminderTime = nextReminderTime;
  }

  public boolean shouldAllowCancel() {
    return allowCancel;
  }

  public boolean shouldAllowRepeat() {
    return allowRepeat;
  }

  public boolean shouldAllowSnooze() {
    return allowSnooze;
  }

  public boolean shouldUpdateAudioMessage() {
    return shouldUpdateAudioMessage;
  }

  public boolean willReceiveCall() {
    return willReceiveCall;
  }

  /**
   * Sorts in ascending order of next occurrence. Both times are recomputed on every comparison, so
   * two reminders that both resolve to 0 compare as equal.
   */
  @Override
  public int compareTo(Reminder reminder) {
    return Long.compare(calculateNextOccurance(this), calculateNextOccurance(reminder));
  }
}

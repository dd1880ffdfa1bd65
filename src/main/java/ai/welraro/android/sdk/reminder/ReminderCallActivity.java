/*
 * Shows a full-screen incoming-call screen for a stored reminder and plays the reminder's audio
 * once the user answers. onCreate loads the reminder from the local store using the "_id" extra
 * and builds a DefaultCallPresenter. That presenter drives the screen through the CallView
 * callbacks implemented here: caller info, the call timer, the options list, snoozing and ending
 * the call. The ringing itself lives in ReminderCallService. The presenter asks for it through
 * bindCallService, and the binding arms a timeout task that uses the service's call duration. The
 * lifecycle methods decide when the presenter pauses or resumes, when the service is unbound, and
 * when the kill broadcast can reach this screen.
 */
package ai.welraro.android.sdk.reminder;

import ai.welraro.android.sdk.WelraroLib;
import ai.welraro.android.sdk.LogUtils;
import ai.welraro.android.sdk.R;
import ai.welraro.android.sdk.SdkBaseActivity;
import ai.welraro.android.sdk.data.api.model.Reminder;
import ai.welraro.android.sdk.data.local.db.ReminderLocalStore;
import ai.welraro.android.sdk.image.ImageRequest;
import ai.welraro.android.sdk.image.ImageLoader;
import ai.welraro.android.sdk.internal.AnalyticUtils;
import ai.welraro.android.sdk.internal.AndroidUtils;
import ai.welraro.android.sdk.internal.WelraroUtils;
import ai.welraro.android.sdk.sync.SyncManager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ReminderCallActivity extends SdkBaseActivity
        implements ReminderCallPresenter.CallView, OptionsAdapter.OptionListener, ServiceConnection,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private ImageButton hangupButton, closeOptionsButton;
    ImageButton answerButton, cutButton, optionsButton;
    ImageView arrowUp;

    private TextView callerName, timerText, contentText, displayText;
    TextView slideUpAnswerText, slideUpCutText, slideUpOptionsText;

    private ImageView speakerIcon, muteIcon;
    private ImageView displayImage;
    private View overlayView;
    private RecyclerView optionsList;
    private ProgressBar snoozeProgress;

    ReminderCallPresenter callPresenter;
    ReminderCallService callService;

    private Reminder reminder;
    private int reminderId;
    private int playbackPosition;
    private String audioPath;

    boolean callStarted = false, serviceBound;
    private boolean attached, stoppedWhileActive;

    MediaPlayer mediaPlayer;

    Handler timeoutHandler, timerHandler;
    Runnable timerTick = new TimerTickRunnable(this);
    Runnable timeoutTask = new TimeoutRunnable(this);

    private SwipeTouchListener answerTouchListener;
    private SwipeTouchListener cutTouchListener;
    private SwipeTouchListener optionsTouchListener;

    AnimatorSet answerAnimator, cutAnimator, arrowAnimator, optionsAnimator;
    float answerTop;

    BroadcastReceiver killReceiver = new KillCallReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the existing SDK setup or tries to create one here. super.onCreate must still run
        // before finish(), because Android throws if an activity returns from onCreate without
        // calling it.
        if (!(WelraroLib.isInitialized() || WelraroUtils.initWelraroSDK(getApplication()))) {
            // If the lib init process fails, there is no point in continuing the onCreate
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        LogUtils.logD("OfflineReminders", "ReminderCallActivity - onCreate");
        setContentView(R.layout.welraro_activity_reminder_call);

        // These flags wake the screen, keep it on, and show this window above the keyguard, so the
        // screen behaves like an incoming call on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // -1 is the fallback when the launching intent carries no id.
        reminderId = getIntent().getIntExtra("_id", -1);

        // If we are unable to get reminder id, there's no point in continuing further
        if (reminderId == -1) {
            finish();
            return;
        }

        speakerIcon = (ImageView) findViewById(R.id.speaker);
        muteIcon = (ImageView) findViewById(R.id.mute);
        // 51 of 255 is about 20% opacity, so both icons look disabled until the call starts.
        // startCall raises them to 186 (about 73%), and 255 marks an active mute or speaker.
        speakerIcon.setImageAlpha(51);
        muteIcon.setImageAlpha(51);
        muteIcon.setOnClickListener(new MuteClickListener(this));
        speakerIcon.setOnClickListener(new SpeakerClickListener(this));

        displayText = (TextView) findViewById(R.id.display_text);
        callerName = (TextView) findViewById(R.id.caller);
        contentText = (TextView) findViewById(R.id.reminder_content);
        timerText = (TextView) findViewById(R.id.call_timer);
        displayImage = (ImageView) findViewById(R.id.display_image);
        overlayView = findViewById(R.id.display_image_overlay);
        optionsList = (RecyclerView) findViewById(R.id.options_list);

        snoozeProgress = (ProgressBar) findViewById(R.id.setting_snooze);
        snoozeProgress.setVisibility(View.GONE);

        answerButton = (ImageButton) findViewById(R.id.answer_call);
        // Kept so resetAnswerButtons can move the options button back to this translation.
        answerTop = answerButton.getTop();
        cutButton = (ImageButton) findViewById(R.id.cut_call);
        optionsButton = (ImageButton) findViewById(R.id.call_options);
        hangupButton = (ImageButton) findViewById(R.id.hangup_call);
        hangupButton.setOnClickListener(new HangupClickListener(this));
        closeOptionsButton = (ImageButton) findViewById(R.id.close_options);
        closeOptionsButton.setOnClickListener(new CloseOptionsListener(this));
        // The screen starts in answer mode: answer, cut and options buttons shown, options list
        // and close button hidden.
        setOptionsMode(true);

        optionsList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        optionsList.setHasFixedSize(true);

        String callerNameTxt = String.format(getString(R.string.caller_name), AndroidUtils.getAppName());
        reminder = ReminderLocalStore.getInstance().getReminder(reminderId);
        timerHandler = new Handler();
        timeoutHandler = new Handler();
        String cancelTitle = getString(R.string.welraro_calling_screen_cancel_reminder);
        String cancelMessage = getString(R.string.welraro_calling_screen_cancel_reminder_message);
        callPresenter = new DefaultCallPresenter(this, reminder, callerNameTxt, cancelTitle, cancelMessage);

        bindViews();
        // 101 is the notification id that ReminderCallService posts with startForeground, so the
        // ringing notification is cleared once this screen is up.
        cancelNotification();

        String action = getIntent().getAction();

        // ReminderCallNotificationReceiver sets this action when the call is accepted from the
        // notification. In that case the call countdown starts at once and the swipe animations
        // are skipped.
        if (action != null && action.equalsIgnoreCase("intent_action_start_reminder_call")) {
            callPresenter.startCountdown(getString(R.string.call_duration));
        } else {
            startCallAnimations();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        // The callStarted check keeps a repeated accept intent from restarting a call that is
        // already running.
        if (!callStarted && action != null && action.equalsIgnoreCase("intent_action_start_reminder_call")) {
            callPresenter.startCountdown(getString(R.string.call_duration));
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void playDefaultAudio() {
        // A raw resource sits inside the APK, so the player needs its descriptor together with its
        // start offset and length. The caller must already have created mediaPlayer; only
        // startPlayback calls this, right after it makes a new player.
        AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.welraro_reminder_default_audio);
        try {
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
        } catch (IOException e) {
            callPresenter.reportError("error_in_default_audio_playback");
            LogUtils.logD("OfflineReminders", "Exception occurred while trying to set default audio as data source");
            AnalyticUtils.logException(e);
        }
    }

    private void bindViews() {
        arrowUp = (ImageView) findViewById(R.id.arrow_up);
        slideUpAnswerText = (TextView) findViewById(R.id.tv_slide_up_answer);
        slideUpCutText = (TextView) findViewById(R.id.tv_slide_up_cut);
        slideUpOptionsText = (TextView) findViewById(R.id.tv_slide_up_options);
    }

    private void cancelNotification() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.cancel(101);
    }

    private void startCallAnimations() {
        Resources r = getResources();
        // dp32 is the answer button's travel distance and dp16 the smaller hop of the cut and
        // options buttons.
        int arrowTransition = r.getDimensionPixelSize(R.dimen.dp32),
            arrowReposition = r.getDimensionPixelSize(R.dimen.dp16);

        // The answer button rises 32dp in 270 ms and bounces back down in 400 ms. The cut and
        // options buttons rise 16dp in 100 ms, fall in 200 ms, and carry a 200 ms start delay.
        answerAnimator = createSlideAnimator(answerButton, arrowTransition, 270L, 400L, true);
        cutAnimator = createSlideAnimator(cutButton, arrowReposition, 100L, 200L, false);
        optionsAnimator = createSlideAnimator(optionsButton, arrowReposition, 100L, 200L, false);

        arrowAnimator = createArrowAnimator(arrowUp);

        cutAnimator.setStartDelay(200);
        optionsAnimator.setStartDelay(200);

        addAnimatorListeners();

        // Only the answer animation is started directly here.
        answerAnimator.start();

        createTouchListeners();
        setTouchListeners();
    }

    private void createTouchListeners() {
        Resources r = getResources();
        // The same dp170 offset is handed to all three swipe listeners.
        int originalLayoutYOffset = r.getDimensionPixelSize(R.dimen.dp170);
        answerTouchListener = new AnswerTouchListener(this, originalLayoutYOffset);
        cutTouchListener = new CutTouchListener(this, originalLayoutYOffset);
        optionsTouchListener = new OptionsTouchListener(this, originalLayoutYOffset);
    }

    private void setTouchListeners() {
        answerButton.setOnTouchListener(answerTouchListener);
        cutButton.setOnTouchListener(cutTouchListener);
        optionsButton.setOnTouchListener(optionsTouchListener);
    }

    @SuppressWarnings("ConstantConditions")
    private void addAnimatorListeners() {
        answerAnimator.addListener(new OptionsAnimatorListener(this));
        arrowAnimator.addListener(new ArrowAnimatorListener(this));
    }

    private void unbindCallService() {
        // Without this guard, calling unbindService for a connection that is not bound throws
        // IllegalArgumentException.
        if (serviceBound) {
            unbindService(this);
            serviceBound = false;
        }
    }

    @SuppressLint("NewApi")
    private boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as screen on, which sends onStop down its unbind-and-pause
        // path.
        if (powerManager == null) return true;
        // isInteractive exists only from API 20, so older devices fall back to isScreenOn. The
        // lint check is suppressed because the version test sits inside a helper.
        return !AndroidUtils.isKitkatWatchOrHigher() ? powerManager.isScreenOn() : powerManager.isInteractive();
    }

    private void prepareAudio() {
        // A new call always starts its audio from the beginning, because onPrepared seeks to this
        // position.
        playbackPosition = 0;
        audioPath = ReminderLocalStore.getInstance().getAudioPath(this, reminder.getId());
        // When no audio file is stored, audioPath is set to null, and startPlayback then plays the
        // bundled default audio.
        if (!new File(audioPath).exists()) {
            LogUtils.logD("OfflineReminders", "Audio does not exist for this reminder. Playing default");
            audioPath = null;
        }
        // Playback begins on the voice-call stream; toggleSpeaker switches it to the music stream.
        startPlayback(AudioManager.STREAM_VOICE_CALL);
    }

    /*
     * Interface overrides
     */

    @Override
    public void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCallerInfo(String callerInfo, String displayText, String contentText) {
        callerName.setText(callerInfo);
        this.displayText.setText(displayText);
        this.contentText.setText(contentText);
    }

    @Override
    public void stopTimer() {
        // Clearing callStarted also brings back volume-key silencing in onKeyDown and presenter
        // resume in onStart.
        callStarted = false;
        timerHandler.removeCallbacks(timerTick);
    }

    @Override
    public void startCall() {
        timerText.setText(R.string.call_duration_start);

        callStarted = true;
        // The first tick runs right away on this thread instead of waiting for a post.
        timerTick.run();
        arrowUp.setVisibility(View.GONE);
        hangupButton.setVisibility(View.VISIBLE);
        answerButton.setVisibility(View.GONE);
        cutButton.setVisibility(View.GONE);
        optionsButton.setVisibility(View.GONE);
        // 186 marks mute and speaker as usable now that the call is live.
        speakerIcon.setImageAlpha(186);
        muteIcon.setImageAlpha(186);

        prepareAudio();
    }

    @Override
    public void endCall() {
        cancelNotification();
        // The pending timeout is removed so it cannot fire after the call has ended.
        timeoutHandler.removeCallbacks(timeoutTask);
        // Unbinding comes before stopService because a bound service is not destroyed by
        // stopService alone. Its onDestroy then reschedules the reminder unless disableRestart was
        // called.
        unbindCallService();
        stopService(new Intent(this, ReminderCallService.class));
    }

    @Override
    public void setTimerText(String text) {
        timerText.setText(text);
    }

    @Override
    public void finishCall() {
        // Nothing is finished until the window is attached. From API 21, finishAndRemoveTask also
        // takes the task out of recents, and Jelly Bean to KitKat use finishAffinity.
        if (attached) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            } else if (AndroidUtils.isJellyBeanOrHigher()) {
                finishAffinity();
            }
        }
    }

    @Override
    public void showOptions(List<String> options, boolean showSnooze) {
        setOptionsMode(false);
        // The adapter reports taps back through OptionListener.selectOption, which this activity
        // forwards to the presenter.
        OptionsAdapter optionsAdapter = new OptionsAdapter(options, showSnooze, this);
        optionsList.setAdapter(optionsAdapter);
    }

    @Override
    public void loadDisplayImage(String imageUrl) {
        ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.setUrl(imageUrl);

        ImageRequest imageRequest = builder.build();
        ImageLoader.load(displayImage, imageRequest);
    }

    @Override
    public void setMuteActive(boolean isMuted) {
        muteIcon.setImageAlpha(isMuted ? 255 : 186);
    }

    @Override
    public void snoozeReminder(int minutes, long reminderId) {
        // The list and close button are hidden while the snooze syncs, so no second option can be
        // picked. SnoozeAction and SnoozeFailureAction handle the result.
        snoozeProgress.setVisibility(View.VISIBLE);
        closeOptionsButton.setVisibility(View.GONE);
        optionsList.setVisibility(View.GONE);
        SyncManager.sync(new SnoozeAction(this, minutes, reminderId), new SnoozeFailureAction(this));
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Seeking to the saved position lets a speaker switch resume where it stopped; on a new
        // call the position is 0.
        mp.seekTo(playbackPosition);
        mp.start();
    }

    private void startPlayback(int audioStream) {
        try {
            // The position is read only while playing. The old player is always released, and a
            // fresh one is built, because stream type and audio attributes must be set before the
            // player is prepared.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                playbackPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Example: STREAM_VOICE_CALL maps to USAGE_VOICE_COMMUNICATION, and STREAM_MUSIC
                // (speaker on) maps to USAGE_MEDIA.
                int usage = audioStream == AudioManager.STREAM_VOICE_CALL ? AudioAttributes.USAGE_VOICE_COMMUNICATION : AudioAttributes.USAGE_MEDIA;
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setLegacyStreamType(audioStream)
                        .setUsage(usage)
                        .build();
                mediaPlayer.setAudioAttributes(attributes);
            } else {
                mediaPlayer.setAudioStreamType(audioStream);
            }

            if (audioPath != null) {
                mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(audioPath));
            } else {
                // playDefaultAudio catches its own IOException and reports it under a separate
                // error key.
                playDefaultAudio();
            }

            mediaPlayer.setOnErrorListener(new MediaErrorListener(this));
            // Preparing asynchronously keeps the UI thread free; onPrepared starts playback when
            // it is ready.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            callPresenter.reportError("error_in_audio_playback");
            AnalyticUtils.logException(e);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reaching the end of the reminder audio ends the call through the presenter.
        callPresenter.stopPlayback();
        callPresenter.dismiss();
    }

    @Override
    public void notifyCallEnded() {
        callPresenter.callEnded();
    }

    @Override
    public void toggleSpeaker(boolean enable) {
        // The toggle is ignored unless audio is playing, so it does nothing before the call starts
        // or after playback completes.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            Toast.makeText(this, "Speaker " + (enable ? "ON" : "OFF"), Toast.LENGTH_SHORT).show();
            speakerIcon.setImageAlpha(enable ? 255 : 186);
            startPlayback(enable ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL);
        }
    }

    @Override
    public void showAnswerOptions() {
        setOptionsMode(true);
        resetAnswerButtons(optionsButton, answerButton, cutButton, slideUpOptionsText);
    }

    @Override
    public void selectOption(int position) {
        callPresenter.selectOption(position);
    }

    @Override
    public void bindCallService() {
        if (!serviceBound) {
            Intent i = new Intent(this, ReminderCallService.class);
            i.putExtra("_id", reminder.getId());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(i);
            } else {
                startService(i);
            }
            // Flag 0 means no BIND_AUTO_CREATE, so the binding relies on the service started just
            // above. ReminderCallService calls startForeground in onBind, which a service started
            // with startForegroundService is required to do.
            bindService(i, this, 0);
        }
    }

    /*
     * Utility methods
     */

    void cancelAnimators() {
        // Listeners are removed before cancelling, because cancel() delivers end callbacks and
        // these listeners should not receive them.
        answerAnimator.removeAllListeners();
        arrowAnimator.removeAllListeners();
        answerAnimator.cancel();
        arrowAnimator.cancel();
        cutAnimator.cancel();
        optionsAnimator.cancel();
    }

    private void setOptionsMode(boolean isOptionMode) {
        // Hangup is hidden in both modes; only startCall shows it.
        hangupButton.setVisibility(View.GONE);
        answerButton.setVisibility(isOptionMode ? View.VISIBLE : View.GONE);
        cutButton.setVisibility(isOptionMode ? View.VISIBLE : View.GONE);
        optionsButton.setVisibility(isOptionMode ? View.VISIBLE : View.GONE);

        closeOptionsButton.setVisibility(isOptionMode ? View.GONE : View.VISIBLE);
        optionsList.setVisibility(isOptionMode ? View.GONE : View.VISIBLE);
        // The overlay is darker behind the options list (0.82) than in answer mode (0.63).
        float overlayAlpha = isOptionMode ? 0.63F : 0.82F;
        overlayView.setAlpha(overlayAlpha);
    }

    void resetAnswerButtons(View optionsButton, View answerButton, View cutButton, TextView slideUpOptionText) {
        // Over 50 ms, the buttons return to full scale and opacity, and the options button moves
        // back to answerTop.
        optionsButton.animate().setDuration(50).scaleX(1.0F).scaleY(1.0F).
                alpha(1.0F).translationY(answerTop).start();

        answerButton.animate().setDuration(50).scaleX(1.0F).scaleY(1.0F).start();
        cutButton.animate().setDuration(50).scaleX(1.0F).scaleY(1.0F).start();

        slideUpOptionText.setVisibility(View.GONE);
        arrowUp.setVisibility(View.VISIBLE);

        // The touch listeners and animator listeners are attached again, since cancelAnimators
        // strips the animator listeners.
        setTouchListeners();
        addAnimatorListeners();
        // The 300 ms delay lets the 50 ms reset animations finish before ResetAnswerAction runs.
        timeoutHandler.postDelayed(new ResetAnswerAction(this), 300);
    }

    void setButtonScale(View v1, View v2, float scale) {
        v1.setScaleX(scale);
        v1.setScaleY(scale);
        v1.invalidate();
        v2.setScaleX(scale);
        v2.setScaleY(scale);
        v2.invalidate();
    }

    @SuppressWarnings("SameParameterValue")
    private AnimatorSet createSlideAnimator(ImageView view, float translation, long durationUp, long durationDown, boolean withBounce) {
        // The view slides from its current offset up to -translation; the down animator then moves
        // it to its top position, and it only starts after the up animator ends.
        ObjectAnimator arrowUp = ObjectAnimator.ofFloat(view, "translationY", -translation);
        arrowUp.setDuration(durationUp);

        ObjectAnimator arrowDown = ObjectAnimator.ofFloat(view, "translationY", view.getTop());
        arrowDown.setDuration(durationDown);
        if (withBounce) arrowDown.setInterpolator(new BounceInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.play(arrowDown).after(arrowUp);

        return set;
    }

    private AnimatorSet createArrowAnimator(ImageView arrow) {
        Resources r = getResources();
        int dp26 = r.getDimensionPixelSize(R.dimen.dp26),
                dp24 = r.getDimensionPixelSize(R.dimen.dp24);

        // The arrow rises 26dp in 330 ms, drops to its top plus 24dp in 300 ms, and then moves to
        // minus its top in 400 ms, each step chained after the previous one.
        ObjectAnimator arrowUp = ObjectAnimator.ofFloat(arrow, "translationY", -dp26);
        arrowUp.setDuration(330L);
        arrowUp.addListener(new SlideAnimatorListener(this, arrow));

        ObjectAnimator arrowDown = ObjectAnimator
                .ofFloat(arrow, "translationY", arrow.getTop() + dp24);
        arrowDown.setDuration(300L);

        ObjectAnimator arrowBack = ObjectAnimator
                .ofFloat(arrow, "translationY", -arrow.getTop());
        arrowBack.setDuration(400L);
        arrowBack.addListener(new ArrowAnimationEndListener(this, arrow));

        AnimatorSet set = new AnimatorSet();
        set.play(arrowBack).after(arrowDown);
        set.play(arrowDown).after(arrowUp);

        return set;
    }

    /*
     * Before the call is answered the volume keys only silence the ringing
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Returning true consumes the volume keys before the call is answered, so the volume does
        // not change. Ringing stops only if the service is bound.
        if (!callStarted && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            if (serviceBound) {
                callService.stopRinging();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back is swallowed, so the call can only be left through the on-screen controls.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // finishCall and onStop both read this flag.
        attached = true;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        // If the screen is already finishing when the connection arrives, the binding is dropped
        // and no timeout is armed.
        if (!AndroidUtils.isFinishing(this)) {
            callService = ((ReminderCallService.ReminderCallBinder) iBinder).getService();
            // postDelayed takes milliseconds, so getCallDuration is used as a millisecond delay.
            timeoutHandler.postDelayed(timeoutTask, callService.getCallDuration());
            serviceBound = true;
        } else {
            unbindService(this);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // The service reference is cleared so onKeyDown and onStop do not call stopRinging on a
        // service that is gone.
        this.callService = null;
        serviceBound = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The kill broadcast, sent when the call is declined from the notification, reaches this
        // screen only between onStart and onStop.
        LocalBroadcastManager.getInstance(this).registerReceiver(killReceiver, new IntentFilter("intent_filter_kill_reminder_call_activity"));
        // The presenter resumes only on a normal start. A stop caused by the screen turning off
        // sets stoppedWhileActive, so waking the device does not restart the presenter.
        if (!stoppedWhileActive && !callStarted) {
            callPresenter.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(killReceiver);
        // A stop with the screen on is treated as leaving the call, so the service is unbound and
        // the presenter paused. A stop with the screen off keeps everything and only silences the
        // ringing.
        if (isScreenOn()) {
            unbindCallService();
            callPresenter.pause();
        } else if (attached) {
            stoppedWhileActive = true;
            if (serviceBound) {
                callService.stopRinging();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing was set up when onCreate finished early without a reminder id
        if (WelraroLib.isInitialized() && callPresenter != null) {
            unbindCallService();
            releasePlayer();
            stopTimer();
            timerHandler.removeCallbacks(timerTick);
            timeoutHandler.removeCallbacks(timeoutTask);
            timeoutHandler = null;
            callPresenter.destroy();
            callPresenter = null;
        }
    }
}

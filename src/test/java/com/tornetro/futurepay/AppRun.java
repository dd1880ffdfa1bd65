package com.tornetro.futurepay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.calravik.retail.android.PlotBroadcastHandler;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.entity.ViewConfig;
import com.google.firebase.provider.FirebaseInitProvider;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.ui.view.subwallets.SubWalletsActivity;
import com.tornetro.futurepay.util.WalletSync;
import com.tornetro.futurepay.ui.view.login.LoginActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.BackendStandIn;

/**
 * A test rule that runs the app against the back-end stand-in: starts the stand-in before each test
 * and stops it after, lets the main looper and the app's background calls run until a screen is
 * started, and reads the one-time codes the stand-in logs.
 */
public final class AppRun extends ExternalResource {
    /** The actions the place-monitoring library sends to PlotBroadcastHandler. */
    private static final String[] PLOT_ACTIONS = {"com.calravik.work-initialize",
            "com.calravik.work-trigger", "plot.internal.gcm_refresh",
            "com.calravik.internal.send_attribution_event", "INTENT_ACTIVITY_DETECTION"};
    private static final Pattern OTP = Pattern.compile("OTP for (\\d+): (\\d{6})");
    /** Reads of the app's database, off the main thread as Room asks; polled by the tests, so one thread serves them all. */
    private static final ExecutorService DATABASE_READS = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "DatabaseReads");
        thread.setDaemon(true);
        return thread;
    });
    private final List<String> log = new ArrayList<>();
    private BackendStandIn backend;
    private final Handler handler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            synchronized (log) {
                log.add(record.getMessage());
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    /**
     * Does what Android does when the app's process starts and Robolectric does not: creates the
     * content providers the manifest declares (Firebase's initialiser, and AndroidX start-up's,
     * which initialises WorkManager afresh for this test's Application, in the app's default
     * process, named after the package); runs the app's AsyncTasks on a fresh serial executor,
     * not one that an earlier test's leftover tasks still hold; gives the device the
     * ANDROID_ID that every real device has; delivers the place-monitoring library's explicit
     * intents to its manifest receiver, which has no intent filter to go by; and starts without
     * the view model factory that AndroidX keeps for the Application of an earlier test, or the
     * app's database that an earlier test opened.
     */
    @Override
    protected void before() throws Exception {
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        Field serial = AsyncTask.class.getDeclaredField("sDefaultExecutor");
        serial.setAccessible(true);
        serial.set(null, Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "AsyncTask");
            thread.setDaemon(true);
            return thread;
        }));
        clearStatic(AppDatabase.class, "sInstance");
        clearStatic(AppInitializer.class, "sInstance");
        clearStatic(WorkManagerImpl.class, "sDefaultInstance");
        clearStatic(WorkManagerImpl.class, "sDelegatedInstance");
        backend = BackendStandIn.start();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.tornetro.futurepay.firebaseinitprovider");
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = "com.tornetro.futurepay";
        Robolectric.setupContentProvider(InitializationProvider.class, "com.tornetro.futurepay.androidx-startup");
        IntentFilter plotActions = new IntentFilter();
        for (String action : PLOT_ACTIONS) {
            plotActions.addAction(action);
        }
        RuntimeEnvironment.getApplication().registerReceiver(new PlotBroadcastHandler(), plotActions);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c1e7b3d4a60");
        Logger.getLogger("standin.backend").addHandler(handler);
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Override
    protected void after() {
        Logger.getLogger("standin.backend").removeHandler(handler);
        backend.stop();
    }

    /**
     * The next of the app's own screens it starts within 20 s, or null; system screens it asks
     * for (the permission prompt) are passed over.
     */
    public Intent awaitStartedActivity() {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals("com.tornetro.futurepay")) {
                return next;
            }
            if (next == null) {
                pause();
            }
        }
        return null;
    }

    /** The next of the app's own screens already started, without waiting; system screens are passed over. */
    public Intent awaitStartedActivityNow() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null
                || !next.getComponent().getPackageName().equals("com.tornetro.futurepay")));
        return next;
    }

    /** The latest code the stand-in sent to the number, waiting up to 10 s for one. */
    public String awaitOtp(String mobile) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            String code = null;
            synchronized (log) {
                for (String line : log) {
                    Matcher m = OTP.matcher(line);
                    if (m.find() && m.group(1).equals(mobile)) {
                        code = m.group(2);
                    }
                }
            }
            if (code != null) {
                return code;
            }
            pause();
        }
        return null;
    }

    /** Logs the stand-in's registered customer in with the code it sent, and opens Home. */
    public HomeActivity logInToHome() {
        Intent login = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("mobile", "9876543210").putExtra("auth_token", "").putExtra("was_for_login", true);
        Activity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.et_mobile_otp_login_fragment)).setText(awaitOtp("9876543210"));
        screen.findViewById(R.id.btn_continue_login_fragment).performClick();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, awaitStartedActivity()).setup().get();
        settle(1500);
        return home;
    }

    /** The screen the activity's nav host shows now. */
    public static Fragment shownIn(FragmentActivity activity, int navHostId) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(navHostId);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Logs in, and opens the first wallet of Home's wallets tab on its own page. */
    public SubWalletsActivity openWalletPage() {
        HomeActivity home = logInToHome();
        this.<RecyclerView>openTab(home, R.id.dst_wallets_fragment, R.id.rv_wallets_fragment_wallets).getChildAt(0).performClick();
        SubWalletsActivity wallet = Robolectric.buildActivity(SubWalletsActivity.class, awaitStartedActivity()).setup().get();
        settle(1500);
        return wallet;
    }

    /** The fragment of the given class that the activity's nav host holds (a dialog destination too), or null. */
    public static <T extends Fragment> T heldIn(FragmentActivity activity, int navHostId, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().findFragmentById(navHostId).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The screen the activity's nav host shows once it is of the given class, waiting up to 10 s. */
    public Fragment awaitShown(FragmentActivity activity, int navHostId, Class<? extends Fragment> screen) {
        for (int i = 0; i < 100 && !screen.isInstance(shownIn(activity, navHostId)); i++) {
            settle(100);
        }
        return shownIn(activity, navHostId);
    }

    /** The activity's view with the given id once it is shown (a list, with its first rows), waiting up to 10 s. */
    public <T extends View> T awaitView(Activity activity, int id) {
        for (int i = 0; i < 100 && !ready(activity.findViewById(id)); i++) {
            settle(100);
        }
        return activity.findViewById(id);
    }

    /**
     * Taps Home's tab until its list shows (a tap before Home is set up is not taken), waiting up to
     * 20 s, as long as for a started screen: on a busy machine the list's back-end calls queue.
     */
    public <T extends View> T openTab(Activity home, int tab, int list) {
        for (int i = 0; i < 200 && !ready(home.findViewById(list)); i++) {
            if (i % 20 == 0) {
                home.findViewById(tab).performClick();
            }
            settle(100);
        }
        return home.findViewById(list);
    }

    /** Whether the text shows on the activity's screen or in a toast within 10 s. */
    public boolean awaitText(Activity activity, String text) {
        ArrayList<View> shown = new ArrayList<>();
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            settle(100);
            activity.getWindow().getDecorView().findViewsWithText(shown, text, View.FIND_VIEWS_WITH_TEXT);
            if (text.equals(ShadowToast.getTextOfLatestToast())) {
                return true;
            }
        }
        return !shown.isEmpty();
    }

    private static boolean ready(View view) {
        return view != null && view.isShown() && (!(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() > 0);
    }

    /** Runs the main looper and background work for the given time. */
    public void settle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Whether the app's database holds the loyalty card ("04") as linked. */
    public static boolean bbpcLinked(Context context) throws Exception {
        return cardLinked(context, "04");
    }

    /** The balance the back end holds for the wallet code, as the app fetches and stores it. */
    public float walletBalance(Context context, String code) throws Exception {
        boolean[] saved = {false};
        WalletSync.loadAndSaveWallets(null, null, () -> saved[0] = true, context, AppDatabase.getInstance(context));
        for (int i = 0; i < 100 && !saved[0]; i++) {
            settle(100);
        }
        float balance = -1;
        for (ViewConfig wallet : DATABASE_READS
                .submit(() -> AppDatabase.getInstance(context).getRecentTransactionDao().getWallets()).get()) {
            balance = wallet.getLabel().equals(code) ? wallet.getStartValue() : balance;
        }
        return balance;
    }

    /** Whether the app's database holds the card of the wallet code as linked. */
    public static boolean cardLinked(Context context, String code) throws Exception {
        boolean linked = false;
        for (ViewConfig wallet : DATABASE_READS
                .submit(() -> AppDatabase.getInstance(context).getRecentTransactionDao().getWallets()).get()) {
            linked |= wallet.getLabel().equals(code) && wallet.isShowBadge();
        }
        return linked;
    }
}

package ai.welraro.android.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ai.welraro.android.sdk.data.model.User;
import ai.welraro.android.sdk.mqtt.WelraroMqttClient;

import com.google.gson.JsonObject;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import chatstandin.ChatStandIn;

/**
 * A test rule that runs the chat SDK as a host does, against the back end's stand-in: starts the
 * stand-in before each test and stops it after, initialises the SDK on it and signs a user up.
 */
public final class WelraroRun extends ExternalResource {

    final Application app = RuntimeEnvironment.getApplication();
    ChatStandIn standIn;

    @Override
    protected void before() throws Exception {
        standIn = ChatStandIn.start();
        // The SDK keeps its state in statics, which outlive one test's application.
        WelraroLib.initialized = false;
    }

    @Override
    protected void after() {
        // The chat connection, too, outlives the test; it closes while its broker is still there.
        WelraroMqttClient.getInstance(app).disconnect();
        standIn.stop();
    }

    void init() {
        init(new InitData.Builder(app));
    }

    /** Initialises the SDK with the host's settings on the stand-in's base URL. */
    void init(InitData.Builder host) {
        WelraroLib.init(host.baseUrl(standIn.baseUrl()).build());
        WelraroCache.INSTANCE.clearAll();
    }

    User signUp() throws InterruptedException {
        Result<User> result = new Result<>();
        WelraroLib.signUp(new SignUpData.Builder(SignUpData.AUTH_TYPE_BASIC).userFullName("Asha Rao")
                .userPhone("9876543210").userEmail("asha@example.com").userCity("Mumbai").build(), result);
        User user = result.await().value;
        assertNotNull(String.valueOf(result.exception), user);
        return user;
    }

    /** The messages the signed-up user sent, as the stand-in keeps them. */
    List<JsonObject> sent() {
        List<JsonObject> sent = new ArrayList<>();
        for (JsonObject message : standIn.messages.getOrDefault("1", Collections.emptyList())) {
            if (message.get("direction").getAsBoolean()) {
                sent.add(message);
            }
        }
        return sent;
    }

    List<String> sentBodies() {
        List<String> bodies = new ArrayList<>();
        for (JsonObject message : sent()) {
            bodies.add(message.get("body").getAsString());
        }
        return bodies;
    }

    /** Runs the main looper until the condition holds, while the SDK's background work goes on. */
    static void awaitMain(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A callback the test waits on. */
    static final class Result<T> extends Callback<T> {
        private final CountDownLatch done = new CountDownLatch(1);
        T value;
        Exception exception;

        @Override
        public void run(T result, Exception e) {
            value = result;
            exception = e;
            done.countDown();
        }

        Result<T> await() throws InterruptedException {
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    /** The texts the screen shows, laid out as the window would. */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View view : views(activity)) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** The views the screen shows, laid out as the window would. */
    static List<View> views(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<View> views = new ArrayList<>();
        collect(root, views);
        return views;
    }

    private static void collect(View view, List<View> views) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }
}

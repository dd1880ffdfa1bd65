package ai.welraro.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import ai.welraro.android.sdk.data.local.DataHelper;
import ai.welraro.android.sdk.data.model.User;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import chatstandin.ChatStandIn;

/**
 * The chat SDK's centre as a host calls it, against the back end's stand-in: W1 init (and the
 * SDK's refusal before it), W2 the initial data sync and sign-up, W3 the user's details and
 * tokens, W4 log out.
 */
@RunWith(RobolectricTestRunner.class)
public class WelraroLibTest {

    private ChatStandIn standIn;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        standIn = ChatStandIn.start();
        WelraroLib.initialized = false;
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void callsBeforeInitAreRefusedAndInitTakesTheHostsSettings() throws Exception {
        try {
            WelraroLib.getAppContext();
            fail("getAppContext before init");
        } catch (WelraroException e) {
            assertEquals(0, e.getCode());
        }
        Result<Boolean> sync = new Result<>();
        WelraroLib.performInitialDataSync(sync);
        assertEquals(0, ((WelraroException) sync.await().exception).getCode());

        init();

        assertTrue(WelraroLib.isInitialized());
        assertEquals(standIn.baseUrl(), WelraroLib.getBaseUrl());
        assertEquals("futurepay-android", WelraroLib.getClientId());
        assertEquals("futurepay-chat", WelraroLib.getApiKey());
        assertSame(app, WelraroLib.getAppContext());
        assertFalse(WelraroLib.isUserLoggedIn());
    }

    @Test
    public void theInitialSyncStoresTheBusinessesAndSignUpCreatesTheUser() throws Exception {
        init();
        Result<Boolean> sync = new Result<>();
        WelraroLib.performInitialDataSync(sync);
        assertEquals(Boolean.TRUE, sync.await().value);
        assertEquals("Bill Payments", DataHelper.getBusiness("billpay").getName());
        assertTrue(DataHelper.getBusiness(2).isVerifiedUserRequired());

        User user = signUp();

        assertEquals("Asha Rao", user.getName());
        assertTrue(WelraroLib.isUserLoggedIn());
        JsonObject stored = standIn.users.get("1");
        assertEquals("9876543210", stored.get("phone").getAsString());
        assertEquals("futurepay-android", standIn.headers.get("X-Client-Id"));
    }

    @Test
    public void anInvalidEmailIsRefusedBeforeTheBackEndIsAsked() throws Exception {
        init();
        Result<User> result = new Result<>();
        WelraroLib.signUp(new SignUpData.Builder(SignUpData.AUTH_TYPE_BASIC).userFullName("Asha Rao")
                .userEmail("asha.example.com").build(), result);

        assertEquals(3, ((WelraroException) result.await().exception).getCode());
        assertTrue(standIn.users.isEmpty());
    }

    @Test
    public void theUsersDetailsAndTokensReachTheBackEnd() throws Exception {
        init();
        User user = signUp();

        Result<User> update = new Result<>();
        WelraroLib.updateUser(new User.Builder(user).city("Pune").build(), update);
        assertEquals("Pune", update.await().value.getCity());
        assertEquals("Pune", WelraroLib.getUser().getCity());
        assertEquals("Pune", standIn.users.get("1").get("city").getAsString());

        Result<Boolean> tokens = new Result<>();
        WelraroLib.updateUserToken("access-1", "refresh-1", "host-42", tokens);
        assertEquals(Boolean.TRUE, tokens.await().value);
        assertEquals("access-1", standIn.users.get("1").getAsJsonObject("tokens").get("access_token").getAsString());
    }

    @Test
    public void logOutForgetsTheUserAndTheStoredData() throws Exception {
        init();
        Result<Boolean> sync = new Result<>();
        WelraroLib.performInitialDataSync(sync);
        sync.await();
        signUp();

        Result<Boolean> logout = new Result<>();
        WelraroLib.logout(logout);

        assertEquals(Boolean.TRUE, logout.await().value);
        assertTrue(standIn.users.get("1").get("logged_out").getAsBoolean());
        assertFalse(WelraroLib.isUserLoggedIn());
        assertNull(WelraroLib.getUser());
        assertNull(DataHelper.getBusiness(1));
    }

    private void init() {
        WelraroLib.init(new InitData.Builder(app).baseUrl(standIn.baseUrl()).build());
    }

    private User signUp() throws InterruptedException {
        Result<User> result = new Result<>();
        WelraroLib.signUp(new SignUpData.Builder(SignUpData.AUTH_TYPE_BASIC).userFullName("Asha Rao")
                .userPhone("9876543210").userEmail("asha@example.com").userCity("Mumbai").build(), result);
        User user = result.await().value;
        assertNotNull(String.valueOf(result.exception), user);
        return user;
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
}

/*
 * Robolectric tests of WelraroLib's public calls as a host makes them, each run against the test
 * server that WelraroRun starts and stops around every test. The tests cover refusal of calls
 * before init and the settings init keeps. They also cover the initial data sync and sign-up, made
 * either directly or through the host's verification on UserAuthenticationActivity, as well as
 * email validation, user and token updates (including the update a location change sends) and
 * logout. Results arrive on WelraroRun.Result callbacks that the test blocks on with await.
 * Effects on the back end are read from the server's recorded users, headers and requests.
 */
package ai.welraro.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;

import ai.welraro.android.sdk.data.local.DataHelper;
import ai.welraro.android.sdk.data.model.User;
import ai.welraro.android.sdk.payment.PaymentApiFactory;
import ai.welraro.android.sdk.signup.UserAuthenticationActivity;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * The chat SDK's centre as a host calls it, against the back end's stand-in: W1 init (and the
 * SDK's refusal before it), W2 the initial data sync and sign-up, directly or on the verify
 * screen through the host's verification, W3 the user's details and tokens, W4 log out.
 */
@RunWith(RobolectricTestRunner.class)
public class WelraroLibTest {

    @Rule
    public final WelraroRun run = new WelraroRun();

    @Test
    public void callsBeforeInitAreRefusedAndInitTakesTheHostsSettings() throws Exception {
        // Before init, the direct call and the callback route both fail, each with code 0.
        try {
            WelraroLib.getAppContext();
            fail("getAppContext before init");
        } catch (WelraroException e) {
            assertEquals(0, e.getCode());
        }
        WelraroRun.Result<Boolean> sync = new WelraroRun.Result<>();
        WelraroLib.performInitialDataSync(sync);
        // performInitialDataSync reports the refusal through its callback instead of throwing.
        assertEquals(0, ((WelraroException) sync.await().exception).getCode());

        run.init();

        assertTrue(WelraroLib.isInitialized());
        // WelraroRun.init passes only the base URL, so the SDK picks up the client id and API key
        // below without the test passing them.
        assertEquals(run.standIn.baseUrl(), WelraroLib.getBaseUrl());
        assertEquals("futurepay-android", WelraroLib.getClientId());
        assertEquals("futurepay-chat", WelraroLib.getApiKey());
        // assertSame checks that the SDK keeps the very application object rather than some other
        // context.
        assertSame(run.app, WelraroLib.getAppContext());
        assertFalse(WelraroLib.isUserLoggedIn());
    }

    @Test
    public void theInitialSyncStoresTheBusinessesAndSignUpCreatesTheUser() throws Exception {
        run.init();
        WelraroRun.Result<Boolean> sync = new WelraroRun.Result<>();
        WelraroLib.performInitialDataSync(sync);
        assertEquals(Boolean.TRUE, sync.await().value);
        assertEquals("Bill Payments", DataHelper.getBusiness("billpay").getName());
        // Businesses can also be looked up by numeric id, and the verified-user flag from the sync
        // is kept.
        assertTrue(DataHelper.getBusiness(2).isVerifiedUserRequired());

        User user = run.signUp();

        assertEquals("Asha Rao", user.getName());
        assertTrue(WelraroLib.isUserLoggedIn());
        // The server keys its users by id as a string, and the first user signed up gets "1".
        JsonObject stored = run.standIn.users.get("1");
        assertEquals("9876543210", stored.get("phone").getAsString());
        // The server recorded the client id in the X-Client-Id header.
        assertEquals("futurepay-android", run.standIn.headers.get("X-Client-Id"));
    }

    @Test
    public void theHostsVerificationSignsTheUserUpOnTheVerifyScreen() throws Exception {
        // The host's verifyUserService answers at once with OTP sign-up data, so the verify screen
        // can sign the user up with no input.
        run.init(new InitData.Builder(run.app).verifyUserService((activity, callback, description) -> callback.onVerified(
                new SignUpData.Builder(SignUpData.AUTH_TYPE_OTP).authId("otp-4711").userPhone("9876543210").build())));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserAuthenticationActivity.start(host, "Verify your number to pay", 7);

        // The host starts the verify screen for a result, so its intent is taken from the
        // for-result queue.
        Intent verify = shadowOf(host).getNextStartedActivityForResult().intent;
        UserAuthenticationActivity screen = Robolectric.buildActivity(UserAuthenticationActivity.class, verify).setup().get();

        // The screen finishes itself after the sign-up, and the loop keeps idling the main looper
        // until it does.
        WelraroRun.awaitMain("verify screen finished", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // otp_verified on the server shows that the OTP route, not basic sign-up, created the
        // user.
        assertTrue(run.standIn.users.get("1").get("otp_verified").getAsBoolean());
        assertTrue(WelraroLib.isUserLoggedIn());
    }

    @Test
    public void anInvalidEmailIsRefusedBeforeTheBackEndIsAsked() throws Exception {
        run.init();
        WelraroRun.Result<User> result = new WelraroRun.Result<>();
        WelraroLib.signUp(new SignUpData.Builder(SignUpData.AUTH_TYPE_BASIC).userFullName("Asha Rao")
                .userEmail("asha.example.com").build(), result);

        // The email check fails with code 3 in the callback.
        assertEquals(3, ((WelraroException) result.await().exception).getCode());
        // No user exists on the server, which shows the sign-up request was never sent.
        assertTrue(run.standIn.users.isEmpty());
    }

    @Test
    public void theUsersDetailsAndTokensReachTheBackEnd() throws Exception {
        run.init();
        WelraroRun.Result<User> early = new WelraroRun.Result<>();
        // An update before any sign-up is refused through the callback.
        WelraroLib.updateUser(new User.Builder().city("Pune").build(), early);
        assertTrue(early.await().exception instanceof WelraroException);
        // The pause gives any background request time to reach the server before the test checks
        // that no PUT was made.
        Thread.sleep(500);
        assertFalse(run.standIn.requests.toString(), run.standIn.requests.toString().contains("PUT /v1/users/"));
        User user = run.signUp();

        WelraroRun.Result<User> update = new WelraroRun.Result<>();
        WelraroLib.updateUser(new User.Builder(user).city("Pune").build(), update);
        // The update is checked in three places: the callback's value, the SDK's cached user and
        // the server's record.
        assertEquals("Pune", update.await().value.getCity());
        assertEquals("Pune", WelraroLib.getUser().getCity());
        assertEquals("Pune", run.standIn.users.get("1").get("city").getAsString());

        WelraroRun.Result<Boolean> tokens = new WelraroRun.Result<>();
        WelraroLib.updateUserToken("access-1", "refresh-1", "host-42", tokens);
        assertEquals(Boolean.TRUE, tokens.await().value);
        // Only the access token is checked in the server's tokens object.
        assertEquals("access-1", run.standIn.users.get("1").getAsJsonObject("tokens").get("access_token").getAsString());

        Location location = new Location("gps");
        location.setLatitude(19.076);
        location.setLongitude(72.8777);
        // Requests counted up to here are left out, so the wait below sees only those the location
        // change causes.
        int requests = run.standIn.requests.size();
        // Setting the location alone makes the SDK send PUT /v1/users/1; the test calls no update
        // method here.
        WelraroSingleton.INSTANCE.setUserLocation(location);
        assertSame(location, WelraroSingleton.INSTANCE.getUserLocation());
        WelraroRun.awaitMain("location's user update", () -> run.standIn.requests.subList(requests, run.standIn.requests.size())
                .contains("PUT /v1/users/1"));
    }

    @Test
    public void logOutForgetsTheUserAndTheStoredData() throws Exception {
        run.init();
        WelraroRun.Result<Boolean> sync = new WelraroRun.Result<>();
        WelraroLib.performInitialDataSync(sync);
        sync.await();
        run.signUp();

        WelraroRun.Result<Boolean> logout = new WelraroRun.Result<>();
        WelraroLib.logout(logout);

        assertEquals(Boolean.TRUE, logout.await().value);
        // PaymentApiFactory.calls records the payment side's calls, so logout must reach that side
        // too.
        assertTrue(PaymentApiFactory.calls.contains("logout"));
        assertTrue(run.standIn.users.get("1").get("logged_out").getAsBoolean());
        assertFalse(WelraroLib.isUserLoggedIn());
        assertNull(WelraroLib.getUser());
        // Business 1 was stored by the sync, so null here shows that logout cleared the stored
        // data.
        assertNull(DataHelper.getBusiness(1));
    }
}

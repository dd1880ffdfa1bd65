package ai.welraro.android.sdk;

import ai.welraro.android.sdk.common.JsonManager;
import ai.welraro.android.sdk.common.StringUtils2;
import ai.welraro.android.sdk.data.api.model.WalletDetails;
import ai.welraro.android.sdk.data.local.store.LocalDataStore;
import ai.welraro.android.sdk.data.local.db.WelraroDatabaseHelper;
import ai.welraro.android.sdk.data.model.User;
import ai.welraro.android.sdk.session.UserSessionManager;
import ai.welraro.android.sdk.internal.AndroidUtils;
import ai.welraro.android.sdk.internal.WelraroUtils;
import ai.welraro.android.sdk.internal.PrefUtils;
import ai.welraro.android.sdk.internal.Validate;
import ai.welraro.android.sdk.messaging.ChatActivity;
import ai.welraro.android.sdk.messaging.MessagingActivity;
import ai.welraro.android.sdk.signup.VerifyUserService;
import ai.welraro.android.sdk.sync.DataSyncManager;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Patterns;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.clevertap.android.sdk.CleverTapAPI;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * This is the main class which communicates with the entire library.
 * All the functionalities exposed by this library can be accessed through this class.
 */
@Keep
public final class WelraroLib {

    private static final String ERROR_MSG_LIB_NOT_INIT = "Please initialize library before utilizing any Welraro functionality";
    private static final String TAG = "WelraroLib";

    //Cab Related Constants
    private static final String CABS_API_CLASS = "ai.welraro.android.sdk.cab.CabApiFactory";
    /**
     * This class and method are found only by name through reflection. Renaming either one
     * disables the cab module without any error.
     */
    private static final String CABS_NEW_INSTANCE = "getCabApi";

    //Payment related Constants
    private static final String PAYMENTS_API_CLASS = "ai.welraro.android.sdk.payment.PaymentApiFactory";
    /**
     * This class and method are found only by name through reflection. Renaming either one
     * disables the payment module without any error.
     */
    private static final String PAYMENTS_NEW_INSTANCE = "getPaymentApi";

    public static final String META_DATA_PROPERTY_API_KEY = "ai.welraro.android.sdk.ApiKey";
    public static final String META_DATA_PROPERTY_CLIENT_ID = "ai.welraro.android.sdk.ClientId";
    public static final String META_DATA_PROPERTY_ENABLE_CLEVERTAP = "ai.welraro.android.sdk.EnableCleverTap";
    public static final String META_DATA_PROPERTY_NOTIFICATION_ICON_LARGE = "ai.welraro.android.sdk.NotificationIconLarge";
    public static final String META_DATA_PROPERTY_NOTIFICATION_ICON_SMALL = "ai.welraro.android.sdk.NotificationIconSmall";

    public static final String INTENT_FILTER_ACTION_OFFERS_COUNT = "intent_filter_action_offers_count";
    public static final String INTENT_FILTER_ACTION_WALLET_BALANCE = "intent_filter_action_wallet_update";
    public static final String INTENT_FILTER_ACTION_WALLET_DOWN = "intent_filter_action_wallet_down";

    public static final int RUN_ENVIRONMENT_STAGING = 0;
    public static final int RUN_ENVIRONMENT_PRODUCTION = 1;

    private static AnalyticsCallback analyticsCallback;
    /**
     * Package-private and read without locking in many methods, while init and isInitialized are
     * synchronized.
     */
    static boolean initialized;
    private static Class<? extends MessagingActivity> clientMessagingActivityClass;
    private static PackageInfo appPackageInfo;
    private static Map<String, Integer> viaNameToDrawableResMap;
    private static int runEnvironment = RUN_ENVIRONMENT_PRODUCTION;
    private static VerifyUserService verifyUserService;

    private WelraroLib() {}

    /**
     * The factory method must be static and take no arguments, because invoke gets a null target.
     * A missing class or method, or a failed invocation, is logged and ignored. A result that is
     * neither CabApi nor PaymentApi is dropped.
     */
    private static void enableWelraroApiOptions(String apiClassName, String methodName) {
        try {
            Class factoryClass = Class.forName(apiClassName);
            Object factoryInstance = factoryClass.getDeclaredMethod(methodName).invoke(null);
            if (factoryInstance instanceof CabApi) {
                WelraroSingleton.INSTANCE.setCabApi((CabApi) factoryInstance);
            } else if (factoryInstance instanceof PaymentApi) {
                WelraroSingleton.INSTANCE.setPaymentApi((PaymentApi) factoryInstance);
            }
        } catch (ClassNotFoundException | NoSuchMethodException | NullPointerException
                | IllegalAccessException | InvocationTargetException e) {
            LogUtils.logD(TAG, "Cabs/Payments module not found");
        }
    }

    public static AnalyticsCallback getAnalyticsCallback() {
        return analyticsCallback;
    }

    /**
     * Returns client ID associated with your SDK.
     *
     * @return client ID
     */
    public static String getClientId() {
        return JsonManager.getInstance().getClientId();
    }

    /**
     * Get API key associated with your bot.
     *
     * @return API key
     */
    public static String getApiKey() {
        return JsonManager.getInstance().getApiKey();
    }

    /**
     * Returns Welraro Android SDK version string x.y.z_n.
     *
     * @return SDK version
     */
    public static String getVersion() {
        return "4.7.603_107483";
    }

    /**
     * Get Application Context
     *
     * @return returns application context
     */
    public static Context getAppContext() {
        // Validate.libInitialized runs first, so the context is available only after init.
        Validate.libInitialized();
        return JsonManager.getInstance().getContext();
    }

    /**
     * Provides package info of the application
     *
     * @return package info
     */
    public static PackageInfo getAppPackageInfo() {
        // Returns null before init. A lookup failure leaves the field null, so the next call tries
        // again; a success is cached.
        if (!initialized) return null;
        if (appPackageInfo == null) {
            final String packageName = JsonManager.getInstance().getContext().getPackageName();
            try {
                appPackageInfo = JsonManager.getInstance().getContext().getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appPackageInfo;
    }

    public static String getBaseUrl() {
        return JsonManager.getInstance().getBaseUrl();
    }

    public static Class<? extends MessagingActivity> getMessagingActivityClass() {
        if (clientMessagingActivityClass != null) {
            return clientMessagingActivityClass;
        }

        return ChatActivity.class;
    }

    /**
     * Returns drawable resource id of bot icon which is visible as push notification icon.
     *
     * @param botName name of the bot
     * @return drawable resource id
     */
    public static Integer getNotificationSmallIconForBusiness(String botName) {
        if (viaNameToDrawableResMap != null) {
            return viaNameToDrawableResMap.get(botName);
        }

        return null;
    }

    /**
     * Get total offer count for the user.
     *
     * @return total offer count
     */
    public static int getTotalOffersCount() {
        return WelraroCache.INSTANCE.getTotalOfferCount(getAppContext());
    }

    /**
     * Returns User object representing currently logged in user.
     * If the user is not logged in then null is returned.
     *
     * @return user object representing currently logged in user
     */
    public static User getUser() {
        // A new User is built from the cached one, rather than the cached object being returned.
        if (!initialized) return null;
        User user = WelraroCache.INSTANCE.getUser();
        if (user != null) {
            return new User.Builder(user).build();
        }
        return null;
    }

    /**
     * @return gets the current service responsible for verifying user
     */
    public static VerifyUserService getVerifyGuestUserService() {
        return verifyUserService;
    }

    /**
     * Returns current synced wallet balance for user.
     * It will return -1 when wallet balance has not been synced or wallet is not created
     *
     * @return -1 or current balance amount
     */
    public static float getWalletBalance() {
        // There are three states. No details means not synced, giving -1. Details with a null
        // balance means the wallet is down, also giving -1. Otherwise the balance is returned.
        WalletDetails walletDetails = WelraroCache.INSTANCE.getWalletDetails();
        if (walletDetails == null || walletDetails.getBalance() == null) {
            return -1;
        }
        return walletDetails.getBalance();
    }

    /**
     * Check if library has been initialized.
     *
     * @return status of initialization
     */
    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Check if app notifications are enabled from Welraro SDK
     *
     * @return true if enabled
     */
    public static boolean isNotificationEnabled() {
        // Returns false before init instead of failing.
        return initialized && PrefUtils.isNotificationEnabled(JsonManager.getInstance().getContext());
    }

    /**
     * Check is user has a smart wallet is down.
     *
     * @return true if wallet is down, false otherwise
     */
    public static boolean isSmartWalletDown() {
        WalletDetails walletDetails = WelraroCache.INSTANCE.getWalletDetails();
        return walletDetails != null && walletDetails.getBalance() == null;
    }

    /**
     * Returns a flag telling whether the user is logged in or not.
     *
     * @return true if user is logged in, false otherwise.
     */
    public static boolean isUserLoggedIn() {
        // Logged in requires init, a non-empty stored user id, and a user in the cache or prefs.
        return initialized && !PrefUtils.getUserId(JsonManager.getInstance().getContext()).isEmpty() && WelraroCache.INSTANCE.getUser() != null;
    }

    /**
     * Check if user has created/registered wallet
     *
     * @return true if wallet has been created
     */
    public static boolean isWalletCreated() {
        return initialized && PrefUtils.isWalletCreated(JsonManager.getInstance().getContext());
    }

    /**
     * Check whether wallet information has been synced.
     * This is useful to check whether wallet balance can be consumed.
     *
     * @return true if information is available
     */
    public static boolean isWalletInformationAvailable() {
        WalletDetails walletDetails = WelraroCache.INSTANCE.getWalletDetails();
        return walletDetails != null && walletDetails.getBalance() != null;
    }

    /**
     * Initializes the SDK to be used by the application. Must be the first call made to SDK. Calls to
     * SDK methods fail with {@link WelraroException} until this method is called.
     * However calling this method multiple times is safe.
     * It is advised to add the metadata tags in AndroidManifest declaring the properties {@link #META_DATA_PROPERTY_API_KEY} and {@link #META_DATA_PROPERTY_CLIENT_ID} before initializing the library.
     * Keep in mind that metadata attributes will be considered only when the following properties are null. If you pass in no data in InitData class, metadata attributes will be considered.
     *
     * @param initData SDK initialization data {@link InitData}
     */
    public static synchronized void init(InitData initData) {
        // Repeated calls return here, so InitData passed after the first successful init is
        // ignored.
        if (initialized) return;
        StringUtils2.notNull(initData, "InitData");

        JsonManager jsonManager = JsonManager.getInstance();
        // InitData values are stored first. initValuesFromMetadata only fills client id, API key
        // and icons that are still unset, so InitData wins over the manifest. The application must
        // be set before the getContext calls that follow.
        jsonManager.setApplication(initData.getApplication());
        jsonManager.setGson(WelraroUtils.buildGson());
        jsonManager.setBaseUrl(initData.getBaseUrl());
        jsonManager.setDebugEnabled(initData.isDebugEnabled());
        jsonManager.setNotificationSound(initData.getNotificationSound());

        initValuesFromMetadata(initData.getApplication());

        enableWelraroApiOptions(CABS_API_CLASS, CABS_NEW_INSTANCE);
        enableWelraroApiOptions(PAYMENTS_API_CLASS, PAYMENTS_NEW_INSTANCE);

        verifyUserService = initData.getVerifyUserService();

        Application application = initData.getApplication();
        application.registerComponentCallbacks(AppLifecycleObserver.getInstance());
        application.registerActivityLifecycleCallbacks(AppLifecycleObserver.getInstance());

        WelraroDatabaseHelper.init(initData.getApplication());
        // When no stored user exists, an existing "WelraroDB" file that reports version 14 has its
        // tables dropped and recreated. Any other version is left alone. With a stored user, the
        // session is restored instead.
        if (PrefUtils.getUserId(JsonManager.getInstance().getContext()).isEmpty() || PrefUtils.getUser(JsonManager.getInstance().getContext()) == null) {
            File dbFile = initData.getApplication().getDatabasePath("WelraroDB");
            if (dbFile.exists() && !dbFile.isDirectory()) {
                WelraroDatabaseHelper db = WelraroDatabaseHelper.getInstance();
                db.getWritableDatabase();
                if (db.getVersion() == 14) {
                    db.dropTables();
                    db.onCreate(db.getReadableDatabase());
                }
            }
        } else {
            UserSessionManager.restoreSession(initData.getApplication());
        }

        PushTokenManager.init(initData.getApplication());

        if (JsonManager.getInstance().isCleverTapEnabled()) {
            // Passes 1 when debug is enabled, else 0, and only when the manifest allows CleverTap.
            CleverTapAPI.setDebugLevel(JsonManager.getInstance().isDebugEnabled() ? 1 : 0);
        }

        LocalDataStore.getInstance().init();
        // Set last, so isInitialized stays false until every step has finished. If a step throws,
        // the flag stays false and the next init starts over from the top.
        initialized = true;
    }

    @SuppressWarnings("deprecation")
    private static void initValuesFromMetadata(Context context) {
        ApplicationInfo appInfo = AndroidUtils.getApplicationInfo();
        if (appInfo == null || appInfo.metaData == null) return;

        JsonManager jsonManager = JsonManager.getInstance();

        if (jsonManager.getClientId() == null) {
            // The manifest entry must reference a string resource. getInt returns 0 when the key
            // is absent, and getString(0) throws Resources.NotFoundException.
            jsonManager.setClientId(context.getString(appInfo.metaData.getInt(META_DATA_PROPERTY_CLIENT_ID)));
        }

        if (jsonManager.getApiKey() == null) {
            jsonManager.setApiKey(context.getString(appInfo.metaData.getInt(META_DATA_PROPERTY_API_KEY)));
        }

        // -1 marks an unset icon. The metadata default of -1 keeps it unset when the key is
        // missing.
        if (jsonManager.getNotificationIconSmall() == -1) {
            jsonManager.setNotificationIconSmall(appInfo.metaData.getInt(META_DATA_PROPERTY_NOTIFICATION_ICON_SMALL, -1));
        }

        if (jsonManager.getNotificationIconLarge() == -1) {
            jsonManager.setNotificationIconLarge(appInfo.metaData.getInt(META_DATA_PROPERTY_NOTIFICATION_ICON_LARGE, -1));
        }

        // Always overwritten from metadata, and true when the key is absent, even if a value was
        // set earlier. Skipped entirely when the app has no metadata.
        jsonManager.setCleverTapEnabled(appInfo.metaData.getBoolean(META_DATA_PROPERTY_ENABLE_CLEVERTAP, true));
    }

    /**
     * This flag will control enabling/ disabling of logs in debug builds.
     *
     * @return state of debug logging
     */
    public static boolean isDebugEnabled() {
        return JsonManager.getInstance().isDebugEnabled();
    }

    /**
     * Enable/ disable debug logs in the library
     *
     * @param debug a boolean to enable/disable debug logs
     */
    public static void setDebugEnabled(boolean debug) {
        JsonManager.getInstance().setDebugEnabled(debug);

        // The CleverTap call is made only when the stored CleverTap flag is true, matching the
        // check in init.
        if (JsonManager.getInstance().isCleverTapEnabled()) {
            CleverTapAPI.setDebugLevel(debug ? 1 : 0);
        }
    }

    /**
     * Allows user to enable/ disable Welraro notifications from showing on the device.
     *
     * @param enable true for enabling false for disabling
     */
    public static void setNotificationEnabled(boolean enable) {
        if (!initialized) return;
        PrefUtils.setNotificationEnabled(JsonManager.getInstance().getContext(), enable);
    }

    /**
     * Allows application to 'erase' current user from the device
     *
     * @param callback {@link Callback} to be executed on success and failure of action
     */
    public static void logout(Callback<Boolean> callback) {
        UserManager.logout(new LogoutTask(callback));
    }

    /**
     * Register to receive push notifications from Welraro.
     *
     * @param context application context
     * @param deviceToken device token
     */
    public static void setDeviceToken(Context context, String deviceToken) {
        // This is treated as a GCM token, the same as setGcmDeviceToken. Only setFcmDeviceToken
        // passes false.
        PushTokenManager.register(context.getApplicationContext(), deviceToken, true);
    }

    /**
     * Register to receive push notifications from Welraro with an FCM device token.
     *
     * @param context application context
     * @param deviceToken device token
     */
    public static void setFcmDeviceToken(Context context, String deviceToken) {
        PushTokenManager.register(context.getApplicationContext(), deviceToken, false);
    }

    /**
     * Register to receive push notifications from Welraro with a GCM device token.
     *
     * @param context application context
     * @param deviceToken device token
     */
    public static void setGcmDeviceToken(Context context, String deviceToken) {
        PushTokenManager.register(context.getApplicationContext(), deviceToken, true);
    }

    /**
     * Method to be called after WelraroLib.init method call.
     * This method syncs up lists of businesses, forms and tasks present in the library
     * when no user is logged in and the initial sync has not been done yet.
     *
     * @param callback {@link Callback} to be executed on success and failure of action
     */
    public static void performInitialDataSync(Callback<Boolean> callback) {
        if (!initialized) {
            if (callback != null) {
                callback.failure(new WelraroException(0, ERROR_MSG_LIB_NOT_INIT));
            }
            return;
        }

        long startTime = System.currentTimeMillis();
        // The sync runs only with no logged-in user and no earlier completed initial sync.
        // Otherwise a non-null callback gets success(true) at once.
        if (!isUserLoggedIn() && !PrefUtils.isInitialDataSyncDone(JsonManager.getInstance().getContext())) {
            DataSyncManager.execute(
                new InitialDataSyncTask(startTime, callback),
                DataSyncManager.SyncType.BUSINESS,
                DataSyncManager.SyncType.FORM,
                DataSyncManager.SyncType.TASK
            );
        } else if (callback != null) {
            callback.success(true);
        }
    }

    /**
     * Sets information about the user. Can be used to change user profile information like name or user's email.
     *
     * @param user User object with information which needs to be changed
     * @param callback {@link Callback} to be executed on success and failure of action
     */
    public static void updateUser(User user, Callback<User> callback) {
        if (!isInitialized()) {
            if (callback != null) {
                callback.failure(new WelraroException(0, ERROR_MSG_LIB_NOT_INIT));
            }
            return;
        }
        if (WelraroCache.INSTANCE.getUser() == null) {
            if(callback != null) {
                callback.failure(new WelraroException("User has been not created once! Please sign up first to create user"));
            }
            return;
        }

        UserManager.updateUser(getAppContext(), user, callback);
    }

    /**
     * Sets user details for the user. The user details will be used in API calls that are specific to user.
     * Requires the user to be logged in already.
     *
     * @param accessToken user's authentication access token
     * @param refreshToken user's authentication refresh token
     * @param userId user's id
     * @param callback {@link Callback} to be executed on success and failure of action
     */
    public static void updateUserToken(String accessToken, String refreshToken, String userId, Callback<Boolean> callback) {
        // isUserLoggedIn checks initialized itself, so calling it before the init check does not
        // touch the context.
        boolean userLoggedIn = isUserLoggedIn();
        if (!initialized || !userLoggedIn) {
            if (callback != null) {
                if (!initialized) {
                    callback.failure(new WelraroException(0, ERROR_MSG_LIB_NOT_INIT));
                } else {
                    callback.failure(new WelraroException(getAppContext().getString(R.string.welraro_user_not_logged)));
                }
            }
            return;
        }

        UserManager.updateToken(accessToken, refreshToken, userId, callback);
    }

    /**
     * Failure codes used here are 4 for an unsupported platform version and 0 for not initialized.
     * signUp uses 3 for an invalid email.
     */
    private static boolean validateBeforeSignUp(Callback<User> callback) {
        if (AndroidUtils.isIceCreamSandwichMR1()) {
            String errorMsg =
                getAppContext().getString(R.string.welraro_error_msg_unsupported_version);
            callback.failure(new WelraroException(4, errorMsg));
            return false;
        }

        if (!initialized) {
            callback.failure(new WelraroException(0, ERROR_MSG_LIB_NOT_INIT));
            return false;
        }

        StringUtils2.notNull(callback, "userCallback");
        return true;
    }

    /**
     * Sign up or create the user. This information is used for throughout the app to identify the user.
     *
     * @param signUpData sign up details
     * @param callback {@link Callback} containing {@link User} object
     */
    @SuppressWarnings("ConstantConditions")
    public static void signUp(SignUpData signUpData, Callback<User> callback) {
        if (!validateBeforeSignUp(callback)) {
            return;
        }

        // An existing stored user id short-circuits sign up, and signUpData is not checked on this
        // path.
        if (!PrefUtils.getUserId(JsonManager.getInstance().getContext()).isEmpty()) {
            PushTokenManager.handleExistingUser(JsonManager.getInstance().getContext(), callback);
            return;
        }

        StringUtils2.notNull(signUpData, "SignUpData");
        // The data is rebuilt through its Builder before validation. The email is matched against
        // the pattern only when it is non-null and non-empty.
        signUpData = new SignUpData.Builder(signUpData).build();

        if (StringUtils2.notNullNonEmpty(signUpData.userEmail)
                && !Patterns.EMAIL_ADDRESS.matcher(signUpData.userEmail).matches()) {
            callback.failure(
                new WelraroException(
                    3,
                    "User's email is invalid please validate user email before calling signUp"
                ));
        } else {
            PushTokenManager.signUpUser(signUpData, callback);
        }

    }

    /**
     * This method may be called in order to set up a custom activity for messaging screen.
     *
     * Use this method with precaution, as it requires you to redo all the basic set up
     * that ChatActivity does by default.
     *
     * This activity should extend MessagingActivity.
     *
     * @param clientMessagingActivityClass: the custom messaging activity class. Pass null
     *                                      to reset this and use default activity.
     */
    public static void setClientMessagingActivityClass(Class<? extends MessagingActivity> clientMessagingActivityClass) {
        // Passing null makes getMessagingActivityClass fall back to ChatActivity.
        WelraroLib.clientMessagingActivityClass = clientMessagingActivityClass;
    }

    /**
     * Set a drawable as the notification small icon to be used for push notification to show in status bar
     *
     * @param viaName Name of the business
     * @param iconRes drawable resource id of the bot icon
     */
    public static void setNotificationSmallIconForBusiness(String viaName, int iconRes) {
        // Created on first use. A second call with the same name replaces the icon. Lookups return
        // null for unknown names or before any call.
        if (viaNameToDrawableResMap == null) {
            viaNameToDrawableResMap = new HashMap<>();
        }

        viaNameToDrawableResMap.put(viaName, iconRes);
    }

    /**
     * Set the type of environment in which you want to run the library
     *
     * @param runEnvironment the type of environment
     */
    public static void setRunEnvironment(@RunEnvironment int runEnvironment) {
        // Not checked at runtime; @RunEnvironment only drives lint checks.
        WelraroLib.runEnvironment = runEnvironment;
    }

    /**
     * @return type of environment in which the library is running
     */
    public static int getRunEnvironment() {
        return runEnvironment;
    }

    /**
     * Set a callback to log messages to third-party analytics service
     *
     * @param analyticsCallback callback
     */
    public static void setAnalyticsCallback(AnalyticsCallback analyticsCallback) {
        WelraroLib.analyticsCallback = analyticsCallback;
    }

    /**
     * SOURCE retention: the annotation exists only for lint checks and is absent at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({RUN_ENVIRONMENT_PRODUCTION, RUN_ENVIRONMENT_STAGING})
    @Keep
    public @interface RunEnvironment {
    }

}

/*
 * Static helpers that share almost no state. They cover cancelling a business's notification,
 * reading the cached user for a display name or verified status, prefetching form search results
 * into an LruCache, routing URLs by substring, and writing a bitmap to a JPEG exposed through a
 * FileProvider URI. The rest build the Gson with polymorphic smart-action adapters, start the SDK,
 * format addresses, compute the next cron run and parse payment smart actions. The only static
 * state is the file-name date format and the shared empty list that marks a query as pending.
 */
package ai.welraro.android.sdk.internal;

import ai.welraro.android.sdk.WelraroCache;
import ai.welraro.android.sdk.WelraroLib;
import ai.welraro.android.sdk.WelraroSingleton;
import ai.welraro.android.sdk.InitData;
import ai.welraro.android.sdk.InitDataCallback;
import ai.welraro.android.sdk.StringResources;
import ai.welraro.android.sdk.common.ApiServiceFactory;
import ai.welraro.android.sdk.common.JsonManager;
import ai.welraro.android.sdk.common.StringUtils2;
import ai.welraro.android.sdk.cron.model.definition.CronRules;
import ai.welraro.android.sdk.cron.model.definition.CronRulesFactory;
import ai.welraro.android.sdk.cron.model.time.ExecutionSchedule;
import ai.welraro.android.sdk.cron.parser.CronExpressionParser;
import ai.welraro.android.sdk.data.api.QueryApiService;
import ai.welraro.android.sdk.data.api.QueryResults;
import ai.welraro.android.sdk.data.api.hsl.Actionable;
import ai.welraro.android.sdk.data.api.hsl.ActionableDeserializer;
import ai.welraro.android.sdk.data.api.hsl.BaseSmartActionModel;
import ai.welraro.android.sdk.data.api.model.ButtonModel;
import ai.welraro.android.sdk.data.api.model.SystemMessageModel;
import ai.welraro.android.sdk.data.api.model.TextModel;
import ai.welraro.android.sdk.data.api.model.banner.BannerModel;
import ai.welraro.android.sdk.data.api.model.carousel.CarouselModel;
import ai.welraro.android.sdk.data.api.model.payment.PaymentSmartAction;
import ai.welraro.android.sdk.data.api.model.receipt.ReceiptModel;
import ai.welraro.android.sdk.data.api.model.silent.SilentModel;
import ai.welraro.android.sdk.data.api.model.tabbedList.TabbedActionDeserializer;
import ai.welraro.android.sdk.data.api.model.tabbedList.TabbedListModel;
import ai.welraro.android.sdk.data.api.model.tabbedList.TabbedListTextOnlyActionable;
import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.data.model.User;
import ai.welraro.android.sdk.form.FormSearchCache;
import ai.welraro.android.sdk.messaging.SmartActionsHelper;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.util.LruCache;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;

@Keep
public class WelraroUtils {
    /**
     * File names have one-second resolution, and FileOutputStream overwrites by default, so two
     * saves within the same second write to the same file.
     */
    private static final SimpleDateFormat STORAGE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",
            Locale.getDefault());

    /**
     * Cancels the notification posted under the id equal to businessId, then clears the cached
     * record of earlier notifications for that business.
     */
    public static void clearNotificationForBusiness(Context context, int businessId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(businessId);
        WelraroCache.removePreviousNotificationsForBusiness(businessId);
    }

    /**
     * Falls back to the welraro_username_alternative string when the stored first name is null or
     * empty.
     */
    public static String getUserFirstName() {
        // A null user takes the same fallback as an empty name.
        User user = WelraroCache.INSTANCE.getUser();
        String firstName = user != null ? user.getFirstName() : null;
        if (!StringUtils2.notNullNonEmpty(firstName)) {
            firstName = WelraroLib.getAppContext().getString(StringResources.welraro_username_alternative);
        }
        return firstName;
    }

    /**
     * Casting truncates, so 3.0f gives true and 3.5f gives false; a float past int range casts to
     * Integer.MAX_VALUE or MIN_VALUE, so 3e9f gives false.
     */
    public static boolean isValueInt(float value) {
        return (value == (int) value);
    }

    /**
     * Truncation moves toward zero, which is already the ceiling for negatives: 2.1f becomes 2,
     * then 3 because 2 < 2.1; -2.5f becomes -2, which is not below -2.5, so -2 is returned.
     */
    public static int ceil(float value) {
        int roundDown = (int) value;
        if (roundDown < value)
            return roundDown + 1;
        return roundDown;
    }

    /**
     * Without a known location, 0 and 0 are sent as the coordinates. The request is enqueued
     * asynchronously, and the query key then maps to QUERY_IN_PROGRESS in the shared cache, so the
     * cache shows the query as pending until QueryResultsCallback handles the reply.
     */
    public static void getDefaultData(String query) {

        LruCache<String, ArrayList<QueryResults>> lruCache = FormSearchCache.getCache();
        QueryApiService service = ApiServiceFactory.create(QueryApiService.class);
        Call<QueryResults.QueryResultsWrapper> call;
        Location location = WelraroSingleton.INSTANCE.getUserLocation();

        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            call = service.getQueryResults(query, PrefUtils.getUserId(WelraroLib.getAppContext()), latitude, longitude);
        } else {
            call = service.getQueryResults(query, PrefUtils.getUserId(WelraroLib.getAppContext()), 0, 0);
        }

        call.enqueue(new QueryResultsCallback(query, lruCache));
        lruCache.put(query, QUERY_IN_PROGRESS);
    }

    /**
     * One empty list instance marks every pending query, so it can be recognised by identity;
     * adding to it would change the entry for every pending query at once.
     */
    private static final ArrayList<QueryResults> QUERY_IN_PROGRESS = new ArrayList<>();

    /**
     * An empty array has nothing false in it, so the result is true.
     */
    public static boolean areAllTrue(boolean[] array) {
        for (boolean b : array) {
            if (!b) return false;
        }
        return true;
    }

    /**
     * Matches substrings anywhere in the URL, path and query included, not only the host; url must
     * not be null.
     */
    public static boolean shouldLaunchWebViewActivity(String url) {
        return (url.contains("botmaker.example") || url.contains("botmaker-ai.example") || url.contains("botmakerapi.example") ||
                url.contains("botmaker-mobi.example") || url.contains("olacabs.com") || url.contains("api.uber.com") || url
                .contains("sandbox-api.uber.com")
        );
    }

    /**
     * "olacabs.com/oauth2" and "olacabs.com/track" URLs also contain "olacabs.com", so they
     * satisfy shouldLaunchWebViewActivity too, and which route wins depends on which check a
     * caller makes first.
     */
    public static boolean shouldLaunchCustomTab(String url) {
        return url.contains("login.uber.com") || url.contains("trip-dc2.uber.com") || url.contains("trip.uber.com")
                || url.contains("olacabs.com/oauth2") || url.contains("olacabs.com/track");
    }

    /**
     * Either a set OTP flag or a non-empty stored phone counts as verified.
     */
    public static boolean isUserVerified() {
        User user = WelraroCache.INSTANCE.getUser();
        if (user == null) return false;
        if (user.isOtpVerified()) {
            return true;
        }

        return (StringUtils2.notNullNonEmpty(user.getPhone()));
    }

    /**
     * FileProvider.getUriForFile throws IllegalArgumentException unless a provider is declared
     * with exactly this authority.
     */
    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".haptiklib.fileprovider";
    }

    /**
     * Writes to the public Pictures directory under a folder named after the app. mkdir's result
     * is ignored, so an existing folder is fine. Returns null for a null bitmap or an IOException;
     * the file must also sit under a path the provider is configured to share.
     */
    public static Uri createAndReturnImageUri(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            File file = new File(root, AndroidUtils.getAppName());
            file.mkdir();

            String fileName = STORAGE_TIME_FORMAT.format(new Date(System.currentTimeMillis())) + ".jpg";
            File fileToSave = new File(file, fileName);
            FileOutputStream fos = new FileOutputStream(fileToSave);

            // Quality 100 is the top of JPEG's 0-100 range, so compression loss is kept to a
            // minimum.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            String uriAuthority = WelraroUtils.getFileProviderAuthority(context);

            return FileProvider.getUriForFile(context, uriAuthority, fileToSave);

        } catch (IOException e) {
            AnalyticUtils.logException(e);
            return null;
        }
    }

    public static Gson buildGson() {
        // The "type" field of each BaseSmartActionModel JSON object picks the subclass:
        // {"type":"BUTTON", ...} deserialises as ButtonModel.
        PolymorphicTypeAdapterFactory actionableTypeFactory = PolymorphicTypeAdapterFactory.of(BaseSmartActionModel.class, "type")
                .registerSubtype(CarouselModel.class,      "CAROUSEL")
                .registerSubtype(ButtonModel.class,        "BUTTON")
                .registerSubtype(ReceiptModel.class,       "RECEIPT")
                .registerSubtype(TabbedListModel.class,    "TAB_LIST")
                .registerSubtype(BannerModel.class,        "BANNERS")
                .registerSubtype(TextModel.class,          "TEXT")
                .registerSubtype(SilentModel.class,        "SILENT")
                .registerSubtype(SystemMessageModel.class, "SYSTEM");

        GsonBuilder builder = new GsonBuilder();

        builder.registerTypeAdapterFactory(actionableTypeFactory);
        // These two types are read through their own deserializers, not the polymorphic factory.
        builder.registerTypeAdapter(Actionable.class, new ActionableDeserializer());
        builder.registerTypeAdapter(TabbedListTextOnlyActionable.class, new TabbedActionDeserializer());

        return builder.create();
    }

    public static boolean initWelraroSDK(Application application) {
        // An Application that implements InitDataCallback supplies its own setup data; any other
        // Application gets the defaults.
        if (application instanceof InitDataCallback) {
            WelraroLib.init(((InitDataCallback) application).getClientSetupData());
        } else {
            initSDKWithDefaultValues(application);
        }

        // The result is true on both paths.
        return true;
    }

    /**
     * Only this path initialises JsonManager before WelraroLib.init.
     */
    private static void initSDKWithDefaultValues(Application application) {
        JsonManager.getInstance().init(application);
        WelraroLib.init(new InitData.Builder(application).build());
    }

    /**
     * Appends address lines from index 0 until the first null, each followed by a newline, and
     * trim drops the final one: "12 Main St" and "Springfield" give "12 Main St\nSpringfield".
     * With no lines the result is "".
     */
    public static String getAddressStringFromAddress(Address address) {
        int index = 0;
        String returnAddressString = "";
        while (true) {
            String addressLine = address.getAddressLine(index);
            if (addressLine != null) {
                returnAddressString = returnAddressString + addressLine + "\n";
                index++;
            } else {
                return returnAddressString.trim();
            }
        }
    }

    /**
     * A null uri does nothing. Otherwise the media-scan broadcast asks the system to index the
     * file so it shows up in media listings, and a short toast confirms the save.
     */
    public static void saveFileToDevice(Context context, Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(uri);
            context.sendBroadcast(intent);
            Toast.makeText(context, context.getString(StringResources.image_saved), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds fresh default rules and a new parser on every call, then returns the first execution
     * time after from.
     */
    public static Calendar getNextExecutionTime(String crontabStr, Calendar from) {
        CronRules rules = CronRulesFactory.defaultRules();
        return ExecutionSchedule.of(new CronExpressionParser(rules).parse(crontabStr)).nextAfter(from);
    }

    public static PaymentSmartAction getPaymentSmartAction(Chat message) {
        // The payment tags are removed first so that only the JSON payload reaches Gson.
        String messageText = SmartActionsHelper.stripPaymentTags(message);
        return JsonManager.getInstance().getGson().fromJson(messageText, PaymentSmartAction.class);
    }

}

package ai.welraro.android.sdk.common;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;

/**
 * Holds the SDK's configuration for the process: the application, the Gson that reads the back
 * end's answers, the base URL, the client id and API key, debug and CleverTap flags and the
 * notification icons and sound. Icons are -1 until set.
 */
public final class JsonManager {

    private static final JsonManager INSTANCE = new JsonManager();
    /** The version of the SDK's remote assets (emoji images) this build shows. */
    private static final String ASSETS_VERSION = "1";

    private Application application;
    private Gson gson;
    private String baseUrl;
    private String clientId;
    private String apiKey;
    private boolean debugEnabled;
    private boolean cleverTapEnabled;
    private int notificationIconSmall = -1;
    private int notificationIconLarge = -1;
    private int notificationSound;

    private JsonManager() {
    }

    public static JsonManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        setApplication(application);
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Context getContext() {
        return application;
    }

    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public boolean isCleverTapEnabled() {
        return cleverTapEnabled;
    }

    public void setCleverTapEnabled(boolean cleverTapEnabled) {
        this.cleverTapEnabled = cleverTapEnabled;
    }

    public int getNotificationIconSmall() {
        return notificationIconSmall;
    }

    public void setNotificationIconSmall(int notificationIconSmall) {
        this.notificationIconSmall = notificationIconSmall;
    }

    public int getNotificationIconLarge() {
        return notificationIconLarge;
    }

    public void setNotificationIconLarge(int notificationIconLarge) {
        this.notificationIconLarge = notificationIconLarge;
    }

    public int getNotificationSound() {
        return notificationSound;
    }

    public void setNotificationSound(int notificationSound) {
        this.notificationSound = notificationSound;
    }

    public String getAssetsVersion() {
        return ASSETS_VERSION;
    }

    /** The folder of the remote assets (form icons) drawn for this screen's density. */
    public String getAssetFolder() {
        int dpi = application.getResources().getDisplayMetrics().densityDpi;
        return dpi <= 160 ? "mdpi" : dpi <= 240 ? "hdpi" : dpi <= 320 ? "xhdpi" : dpi <= 480 ? "xxhdpi" : "xxxhdpi";
    }
}

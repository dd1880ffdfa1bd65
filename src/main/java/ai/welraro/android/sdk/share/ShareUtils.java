package ai.welraro.android.sdk.share;

import ai.welraro.android.sdk.WelraroResources;
import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.LayoutIds;
import ai.welraro.android.sdk.internal.AndroidUtils;
import ai.welraro.android.sdk.internal.PrefUtils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Utilities to allow performing native android share actions.
 */

@Keep
public class ShareUtils {
    private static final String INTENT_TYPE_IMAGE = "image/jpeg";
    private static final String INTENT_TYPE_TEXT = "text/plain";
    /**
     * The brackets are escaped because replaceAll takes a regex. The literal text being matched is
     * [user.referralCode].
     */
    private static final String USER_REFERRAL_CODE_PLACEHOLDER = "\\[user.referralCode\\]";
    private static final String USER_REFERRAL_URL_PLACEHOLDER = "\\[user.referralUrl\\]";

    /**
     * Returns "" when the code or the URL is missing, so callers can always append the result.
     * Otherwise it returns a blank line followed by the formatted referral text.
     */
    private static String addReferralToExistingShareText(Context context) {
        String referralUrl = "";
        String referralCode = PrefUtils.getReferralCode(context);
        String userReferralUrl = PrefUtils.getReferralUrl(context);
        if (areReferralCodeAndUrlAvailable(referralCode, userReferralUrl)) {
            referralUrl = context.getString(WelraroResources.referral_share_text);
            referralUrl = getFormattedUserReferralText(referralUrl, referralCode, userReferralUrl);
            referralUrl = "\n\n" + referralUrl;
        }
        return referralUrl;
    }

    private static boolean areReferralCodeAndUrlAvailable(String referralCode, String userReferralUrl) {
        return !TextUtils.isEmpty(referralCode) && !TextUtils.isEmpty(userReferralUrl);
    }

    /**
     * The app name fills the share text, then a blank line, then the share link.
     */
    private static String getDefaultText(Context context) {
        String referralUrl = context.getString(WelraroResources.welraro_share_link);
        String text = context.getString(WelraroResources.welraro_share_text, AndroidUtils.getAppName());
        text = text + "\n\n" + referralUrl;
        return text;
    }

    /**
     * The text is returned unchanged unless both values are non-empty. If only one is set, both
     * placeholders stay in the text as written.
     */
    private static String getFormattedUserReferralText(String rawText, String referralCode, String userReferralUrl) {
        if (areReferralCodeAndUrlAvailable(referralCode, userReferralUrl)) {
            rawText = rawText.replaceAll(USER_REFERRAL_CODE_PLACEHOLDER, referralCode);
            rawText = rawText.replaceAll(USER_REFERRAL_URL_PLACEHOLDER, userReferralUrl);
        }
        return rawText;
    }

    private static Intent getIntentForText(String text) {
        Intent intent = new Intent();
        intent.setType(INTENT_TYPE_TEXT);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    /**
     * Each ResolveInfo's priority field is overwritten in place before sorting. An empty query
     * result skips the sort and returns an empty list.
     */
    private static List<ResolveInfo> resolveActivities(PackageManager pm, Intent intent) {
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
        List<ResolveInfo> results = new ArrayList<>();
        if (apps.isEmpty()) {
            return results;
        }
        for (ResolveInfo app : apps) {
            setPriority(app);
            results.add(app);
        }
        // Collections.sort is stable, so apps with equal priority keep the order returned by the
        // package manager.
        Collections.sort(results, new PriorityComparator());
        return results;
    }

    /**
     * Listed packages get fixed ranks from 0 to 11, one package gets -1, and every other package
     * gets Integer.MAX_VALUE. All unlisted apps therefore share one value.
     */
    private static void setPriority(ResolveInfo app) {
        switch (app.activityInfo.packageName) {
            case "com.whatsapp":
                app.priority = 0;
                break;
            case "com.facebook.katana":
                app.priority = 1;
                break;
            case "com.facebook.orca":
                app.priority = 2;
                break;
            case "com.twitter.android":
                app.priority = 3;
                break;
            case "com.linkedin.android":
                app.priority = 4;
                break;
            case "com.facebook.lite":
                app.priority = 5;
                break;
            case "com.google.android.apps.plus":
                app.priority = 6;
                break;
            case "com.google.android.talk":
                app.priority = 7;
                break;
            case "com.google.android.gm":
                app.priority = 8;
                break;
            case "com.android.mms":
                app.priority = 9;
                break;
            case "com.bsb.hike":
                app.priority = 10;
                break;
            case "com.google.android.apps.docs":
                app.priority = 11;
                break;
            case "com.android.bluetooth":
                app.priority = -1;
                break;
            default:
                app.priority = Integer.MAX_VALUE;
                break;
        }
    }

    /**
     * This overwrites the action and subject on the caller's intent. The same mutated intent is
     * then given to the adapter and the click listener.
     */
    private static void share(Context context, Intent shareIntent, String title) {
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(WelraroResources.welraro_share_email_subject));
        PackageManager packageManager = context.getPackageManager();

        List<ResolveInfo> apps = resolveActivities(packageManager, shareIntent);

        int appsCount = apps.size();
        // When no app can handle the intent, a toast is shown and no dialog opens.
        if (appsCount == 0) {
            Toast.makeText(context, "Couldn't find any matching app for sharing", Toast.LENGTH_SHORT).show();
            return;
        }

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        final View sheetView = inflater.inflate(LayoutIds.welraro_dialog_share, null);
        mBottomSheetDialog.setContentView(sheetView);

        RecyclerView list = sheetView.findViewById(IdRes.recycler_share);

        // The share targets are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);

        list.setHasFixedSize(true);

        list.setLayoutManager(gridLayoutManager);
        ShareTargetAdapter adapter = new ShareTargetAdapter(apps, shareIntent, new ShareTargetClickListener(shareIntent, packageManager,mBottomSheetDialog));
        list.setAdapter(adapter);

        TextView tv = sheetView.findViewById(IdRes.shareDialog_title);
        tv.setText(title);

        mBottomSheetDialog.show();
    }

    /**
     * Shares a given image using any app present on user's device.
     *
     * @param context     The context which will be used to start intent for performing share action.
     * @param bitmapUri   {@link Uri} of the image which will be shared.
     */
    public static void shareImage(Context context, Uri bitmapUri) {
        // The default image share always appends referral text when both a code and a URL are
        // stored.
        String text = getDefaultText(context);
        shareImage(context, bitmapUri, text, true);
    }

    /**
     * shares an image with a particular app
     *
     * @param context          Context
     * @param uri              Image uri
     * @param text             Text you want to share along with image
     * @param includeReferral  Whether to attach referral code and referral url to the share text or not
     * @param packageName      Package name of the app, image will be shared to
     * @throws ActivityNotFoundException if packageName doesn't match any installed app in the phone
     */
    public static void shareImageToApp(Context context, Uri uri , String text, boolean includeReferral, String packageName)
            throws ActivityNotFoundException {
        // setPackage limits the intent to one app. startActivity throws ActivityNotFoundException
        // if that app is missing or cannot take the intent.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType(INTENT_TYPE_IMAGE);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        // Unlike shareTextToApp, this appends a separate referral block rather than filling
        // placeholders in the text.
        StringBuilder shareText = new StringBuilder(text);
        if (includeReferral) {
            shareText.append(addReferralToExistingShareText(context));
        }

        intent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
        intent.setPackage(packageName);
        context.startActivity(intent);
    }

    /**
     * Shares a given text using any app present on user's device.
     */
    public static void shareText(Context context) {
        shareText(context, getDefaultText(context), true);
    }

    /**
     * Shares a text to an app
     *
     * @param context
     * @param text Text you want to share
     * @param packageName Package name of the app you want to share your text to
     * @param includeReferral Whether to include your referral code and referral url to the share text
     * @throws ActivityNotFoundException
     */
    public static void shareTextToApp(Context context, String text, String packageName, boolean includeReferral)
        throws ActivityNotFoundException {
        // Here includeReferral only fills placeholders already in the text. Text without
        // placeholders is sent unchanged.
        String referralCode = PrefUtils.getReferralCode(context);
        String referralUrl = PrefUtils.getReferralUrl(context);
        String shareText = text;
        if (includeReferral) {
            shareText = getFormattedUserReferralText(text, referralCode, referralUrl);
        }
        Intent intentForText = getIntentForText(shareText);
        intentForText.setPackage(packageName);
        context.startActivity(intentForText);
    }

    private static void shareImage(Context context, Uri bitmapUri, String defaultText,
                                   boolean includeReferral) {
        // The dialog title always comes from share_receipt_via on this path.
        shareImage(context, bitmapUri, defaultText, context.getString(WelraroResources.share_receipt_via),
                includeReferral);
    }

    /**
     * Shares a given text using any app present on user's device.
     */
    public static void shareText(Context context, String defaultText, boolean includeReferral) {
        StringBuilder text = new StringBuilder(defaultText);
        if (includeReferral) {
            text.append(addReferralToExistingShareText(context));
        }
        Intent intent = getIntentForText(text.toString());
        share(context, intent, context.getString(WelraroResources.share_receipt_via));
    }

    /**
     * Shares a given image using any app present on user's device.
     *
     * @param context   The context which will be used to start the share action.
     * @param bitmapUri {@link Uri} of the image which will be shared.
     * @param text      Text to be attached with the image
     * @param title     Title (or tag line) which will be shown on top of Share Dialog
     */
    public static void shareImage(Context context, Uri bitmapUri, String text, String title,
                                  boolean withWelraroShareTextAndUrl) {
        // No action is set here, because share sets ACTION_SEND before resolving apps.
        Intent shareIntent = new Intent();
        shareIntent.setType(INTENT_TYPE_IMAGE);
        shareIntent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
        StringBuilder stringBuilder = new StringBuilder(text);
        if (withWelraroShareTextAndUrl) {
            String welraroReferralText = addReferralToExistingShareText(context);
            stringBuilder.append(welraroReferralText);
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
        share(context, shareIntent, title);
    }
}

/*
 * Static helpers that screens call directly: money and number formatting, text spans that resize
 * the part after a separator, dp-to-pixel and screen-size lookups, clipboard and keyboard
 * handling, permission, network and cloned-install checks, image loading, and navigation that
 * replaces the current task with the home or walkthrough screen. Between calls the methods share
 * only the amountFormat instance used by formatAmount. The dialog helpers build fragments and show
 * them on the given FragmentManager. The login dialog's confirm button restarts the walkthrough
 * and then clears stored customer details.
 */
package com.tornetro.futurepay.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.DialogCallbacks;
import com.tornetro.futurepay.customes.SingleActionDialogFragment;
import com.tornetro.futurepay.customes.TwoActionsDialogFragment;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.ui.view.walkthrough.WalkthroughRewampActivity;

import java.text.DecimalFormat;

public final class UiHelper {

    /**
     * Shared and mutable, so it is not safe to format from several threads at once. The pattern
     * requires one integer digit, so 1234.5 gives "1,234.50" and 0.5 gives "0.50".
     */
    public static DecimalFormat amountFormat = new DecimalFormat("#,###,##0.00");

    /**
     * Returns the height in pixels that Display.getSize reports; a null activity returns the fixed
     * 700 instead of throwing.
     */
    public static int getScreenHeight(Activity activity) {
        if(activity==null)return 700;
        int height = 0;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        height = size.y;
        return height;
    }

    /**
     * Scales dp by the display density and truncates, so 10 dp at density 2.625 gives 26.25 and
     * returns 26.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * Scales every character after the first '.' by the factor textSize, which is a proportion
     * rather than a text size; the dot and the integer part keep their size, and input without a
     * dot comes back with no span.
     */
    public static SpannableString shrinkDecimalPart(float textSize, String textInput) {
        SpannableString spannableString = new SpannableString(textInput);
        int i = textInput.indexOf(".");
        if (i == -1) {
            return spannableString;
        }
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(textSize);
        // The pre-increment moves the start past the dot, so for "12.50" the span covers indices 3
        // to 5, the "50".
        spannableString.setSpan(relativeSizeSpan, ++i, textInput.length(), 0);

        return spannableString;
    }
    /**
     * Unlike shrinkDecimalPart, the span starts at the character itself, so for "40%" with '%'
     * only the "%" is resized.
     */
    public static SpannableStringBuilder shrinkAfterChar(String input, char character, float relativeSize) {
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(relativeSize);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(input);
        // The input must contain the character: indexOf returns -1 otherwise, and setSpan rejects
        // a negative start with an exception.
        int i = input.indexOf(character);
        spannableString.setSpan(relativeSizeSpan, i, input.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static String formatAmount(double balance) {
        // Zero gives "0.00" without formatting.
        if (balance == 0) {
            // Negative zero also compares equal to 0, so it yields "0.00" rather than "-0.00".
            return "0.00";
        }
        // DecimalFormat rounds half-even by default, so 0.125 gives "0.12" and -1234.5 gives
        // "-1,234.50".
        return amountFormat.format(balance);
    }


    /**
     * Drops the trailing ".0" from whole numbers, so 3.0f gives "3" and 2.5f gives "2.5". Floats
     * beyond the long range saturate in the cast, no longer equal longVal, and print through
     * Float.toString, for example "1.0E20".
     */
    public static String formatNumber(float number) {
        long longVal = (long) number;

        if (number == longVal) {
            //no decimal part.
            return String.format("%d", longVal);
        }
        else {
            return String.format("%s", number);
        }
    }


    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Opens the walkthrough as the only activity in a new task and then wipes stored customer
     * details through CustomerPrefs; the login dialog's confirm button calls this.
     */
    private static void restartWalkthrough(Context context, View view) {
        Intent i = new Intent(context, WalkthroughRewampActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
        CustomerPrefs.clearCustomerDetails(context);
    }

    private static void ignoreView(View view) {

    }
    /**
     * Shows a two-button prompt tagged "LoginDialog". Login restarts the walkthrough and clears
     * customer details, while Cancel runs the empty ignoreView handler.
     */
    public static void showLoginDialog(Context context, androidx.fragment.app.FragmentManager supportFragmentManager) {
        DialogCallbacks.ButtonClickListener doAfterLoginCancelClick =
                (View view) ->ignoreView(view);

        DialogCallbacks.ButtonClickListener doAfterLoginClick =
                (View view) -> restartWalkthrough(context, view);


        TwoActionsDialogFragment twoActionsDialogFragment = TwoActionsDialogFragment.newInstance(
                context.getString(R.string.login_dialog_title), context.getString(R.string.login_dialog_message),
                context.getString(R.string.login), doAfterLoginClick,
                context.getString(R.string.cancel), doAfterLoginCancelClick);

        twoActionsDialogFragment.show(supportFragmentManager, "LoginDialog");
    }

    @SuppressLint("NewApi")
    public static void copyText(Context context, String text) {
        // Platforms before Honeycomb only offer the text-only android.text.ClipboardManager; the
        // NewApi suppression covers the ClipData branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard =
                    (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard =
                    (android.content.ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = ClipData.newPlainText("coupon code", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    /** Enable or disable view and its containing views recursively. */
    public static void setEnabledRecursive(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup =(ViewGroup)view;
            for (int ii = 0; ii < viewGroup.getChildCount(); ii++) {
                final View child = viewGroup.getChildAt(ii);
                setEnabledRecursive(child, enabled);
            }
        }
    }


    /**
     * Replaces the whole task with HomeActivity: NEW_TASK plus CLEAR_TASK removes the existing
     * activities, and the finish() at the end also ends the caller.
     */
    public static void navigateHome(AppCompatActivity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        intent.addFlags(flags);
        // A fade for both enter and exit needs the options-Bundle form of startActivity, available
        // from Jelly Bean; older versions start without a custom animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.fade, R.anim.fade).toBundle();
            activity.startActivity(intent, bundle);
        } else {
            activity.startActivity(intent);
        }
        activity.finish();
    }

    /**
     * Resets the task as navigateHome does but without the fade, passing the tab index under
     * "selected_tab_position".
     */
    public static void navigateHomeToTab(AppCompatActivity activity, int tabPosition) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("selected_tab_position", tabPosition);
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        intent.addFlags(flags);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Navigate to home page of app by passing uri to HomeActivity */
    public static void navigateHomeWithUri(AppCompatActivity activity, Uri uri) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.setData(uri);
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        intent.addFlags(flags);
        activity.startActivity(intent);
        activity.finish();
    }

    public static boolean hasPermission(String permission, AppCompatActivity activity) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Returns true if 'source' contains 'sub' */
    public static boolean containsIgnoreCase(String sub, String source) {
        // Both strings are lower-cased with the default locale; a null source gives false, while
        // sub must not be null.
        if(source!=null)
            return source.toLowerCase().contains(sub.toLowerCase());
        else
            return false;
    }

    /** Creates Progress dialog */
    public static ProgressDialog createProgressDialog(Context context) {
        // Only builds the "please wait" dialog; the caller decides when to show it and when to
        // dismiss it.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getString(R.string.please_wait));
        return progressDialog;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(
            activity.INPUT_METHOD_SERVICE);

        View view = activity.getCurrentFocus();

        // With nothing focused, a new View stands in so that getWindowToken has an object to call.
        if (view == null) {
            view = new View(activity);
        }

        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /**
     * A connection still being set up counts as connected; with no active network,
     * getActiveNetworkInfo gives null and the result is false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo= manager.getActiveNetworkInfo();
        return networkInfo!=null&&networkInfo.isConnectedOrConnecting();
    }

    /**
     * Works like restartWalkthrough but keeps the stored customer details.
     */
    public static void startWalkthrough(Context context) {
        Intent intent = new Intent(context, WalkthroughRewampActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
    /**
     * Shows the root-device dialog tagged "root-dialog"; its button finishes the calling activity.
     */
    public static void showRootDeviceDialog(AppCompatActivity activity) {
        SingleActionDialogFragment dialogFragment = SingleActionDialogFragment.newInstance(R.string.root_device_not_supported, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        dialogFragment.show(activity.getSupportFragmentManager(), "root-dialog");
    }

    /**
     * An app copy made by a cloning or dual-app feature runs under a user other than the
     * device's owner.
     */
    public static boolean isClonedApp(Context context) {
        // An Android uid is the user id times 100000 plus the app id, so uid 10123 gives 0 for the
        // owner and 1010123 gives 10.
        return android.os.Process.myUid() / 100000 != 0;
    }

    /** Ignores further taps on the view for a second. */
    public static void debounceClick(View view) {
        // A runnable posted to the view restores clickability after 1000 ms.
        view.setClickable(false);
        view.postDelayed(() -> view.setClickable(true), 1000);
    }

    /**
     * Glide.with(imageView) ties the request to the host screen's lifecycle, and fp_placeholder
     * shows until the url loads.
     */
    public static void loadImage(ImageView imageView, String url) {
        Glide.with(imageView).load(url).placeholder(R.drawable.fp_placeholder).into(imageView);
    }

    public static void goBack(Activity activity) {
        activity.onBackPressed();
    }
}

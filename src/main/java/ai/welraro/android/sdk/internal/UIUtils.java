/*
 * Android UI helpers shared across the SDK cover tinted icons and menu labels, colour-filtered
 * bitmaps, and permission, error, deeplink and progress dialogs. They also open place-selection
 * screens, control the soft keyboard, and set status bar and immersive flags. Several helpers
 * chain: createMenuTextWithIcon uses tint, getColoredDrawable uses getColoredBitmap,
 * openPermissionSettings uses getPermissionSettings, and openPlacePicker falls back to
 * openAutoPlaceSuggest. toggleBars picks one of the two immersive helpers from the view's current
 * flags. No state is kept; results come back through caller listeners or, for place screens,
 * onActivityResult with the given request code.
 */
package ai.welraro.android.sdk.internal;

import ai.welraro.android.sdk.ColorRes;
import ai.welraro.android.sdk.DimenRes;
import ai.welraro.android.sdk.WelraroResources;
import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.LayoutIds;
import ai.welraro.android.sdk.common.BaseUtils;
import ai.welraro.android.sdk.common.StringUtils2;
import ai.welraro.android.sdk.image.ImageRequest;
import ai.welraro.android.sdk.image.ImageLoader;
import ai.welraro.android.sdk.location.LocationUtils;
import ai.welraro.android.sdk.sync.AsyncListener;
import ai.welraro.android.sdk.widget.WelraroTextView;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.location.places.ui.PlacePicker;

@Keep
public class UIUtils extends BaseUtils {

    public static SpannableStringBuilder createMenuTextWithIcon(Context context, @DrawableRes int drawableResource,
                                                                @StringRes int stringResource) {
        int color = ContextCompat.getColor(context, ColorRes.welraro_text_color_primary);
        // The icon is tinted with the primary text colour; tint mutates it so other users of the
        // same resource keep their colour.
        Drawable icon = tint(ContextCompat.getDrawable(context, drawableResource), color);
        // Each intrinsic dimension is shrunk by the dp6 dimension, so a 24x24 px icon with a 6 px
        // dimension draws at 18x18.
        icon.setBounds(0, 0, (int) (icon.getIntrinsicWidth() - context.getResources().getDimension(DimenRes.dp6)),
                (int) (icon.getIntrinsicHeight() - context.getResources().getDimension(DimenRes.dp6)));

        // Five spaces: the first is covered by the icon span, and the other four form the gap
        // before the label appended below.
        String additional = "     ";
        SpannableStringBuilder ssb = new SpannableStringBuilder(additional);
        ssb.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(context.getString(stringResource));
        return ssb;
    }

    private static Bitmap getColoredBitmap(Drawable drawable, int color) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // A drawable without intrinsic size reports -1 or 0 and cannot size the bitmap, so it is
        // rejected.
        if (width <= 0 || height <= 0) {
            throw new UnsupportedOperationException("Source drawable needs an intrinsic size.");
        }

        Bitmap coloredDrawable = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(coloredDrawable);

        Paint paint = new Paint();

        // Every output pixel gets the target colour's RGB, and its alpha is the source pixel's
        // luminance (0.213R + 0.715G + 0.072B); e.g. white gives alpha 255, fully opaque colour,
        // and black gives 0, transparent.
        ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                0, 0, 0, 0, Color.red(color),
                0, 0, 0, 0, Color.green(color),
                0, 0, 0, 0, Color.blue(color),
                1 * 0.213f, 1 * 0.715f, 1 * 0.072f, 0, 0});

        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorFilter);

        // The filter is applied when the layer is restored, so the whole layer, black fill plus
        // drawable, is recoloured as one.
        canvas.saveLayer(0, 0, width, height, paint, Canvas.ALL_SAVE_FLAG);
        // The black fill gives areas that the drawable leaves transparent zero luminance, so they
        // end up transparent rather than opaque colour.
        canvas.drawColor(0xFF000000);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.restore();
        return coloredDrawable;
    }

    public static Bitmap getColoredDrawable(Context context, @DrawableRes int drawableResource, int colorRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResource);
        return getColoredBitmap(drawable, ContextCompat.getColor(context, colorRes));
    }

    public static void getPermissionSettings(Activity activity, final String permissionType, final AsyncListener<Boolean> listener) {
        // The message resource is formatted with the permission name, the app name, and the
        // permission name again.
        String title = activity.getString(WelraroResources.msg_do_not_have_permission, permissionType, AndroidUtils.getAppName(), permissionType);
        new AlertDialog.Builder(activity)
                .setMessage(title)
                .setPositiveButton(activity.getResources().getString(WelraroResources.settings_ok), new PermissionSettingsOkListener(activity, listener))
                .setNegativeButton(activity.getResources().getString(WelraroResources.settings_cancel), new PermissionSettingsCancelListener(listener))
                .create()
                .show();
    }

    private static void openAutoPlaceSuggest(Activity activity, int requestCode) {
        try {
            // Full-screen autocomplete biased toward the nearby bounds from LocationUtils; the
            // chosen place returns to the activity under requestCode.
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                    .setBoundsBias(LocationUtils.getNearbyBounds())
                    .build(activity);
            activity.startActivityForResult(intent, requestCode);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException
                | ActivityNotFoundException e) {
            // Failures are only logged, so the user sees no screen and no message.
            AnalyticUtils.logException(e);
        }
    }

    public static void openPermissionSettings(Activity activity, String permissionType) {
        // Shows the same dialog with no listener passed.
        getPermissionSettings(activity, permissionType, null);
    }

    public static void openPlacePicker(Activity activity, int requestCode) {
        // Xiaomi "kenzo" devices get the autocomplete screen instead of the place picker
        if (Build.MANUFACTURER.equals("Xiaomi") && Build.DEVICE.equals("kenzo")) {
            openAutoPlaceSuggest(activity, requestCode);
            return;
        }
        try {
            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
            builder.setLatLngBounds(LocationUtils.getNearbyBounds());
            Intent placePickerIntent = builder.build(activity);
            activity.startActivityForResult(placePickerIntent, requestCode);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | ClassCastException | NullPointerException e) {
            // Play services errors and these two runtime exceptions show a generic toast, with no
            // fallback screen.
            Toast.makeText(activity, "Oops something went wrong", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // Any other exception falls back to the autocomplete screen with the same request
            // code.
            openAutoPlaceSuggest(activity, requestCode);
        }
    }

    public static void setAmount(TextView textView, float amount, @StringRes int integerFormatResource, @StringRes int floatFormatResource) {
        Context context = textView.getContext();
        // Whole amounts use the integer format (e.g. 5.0f shows as 5), and others use the float
        // format with the float value.
        if (WelraroUtils.isValueInt(amount))
            textView.setText(context.getString(integerFormatResource, (int) amount));
        else
            textView.setText(context.getString(floatFormatResource, amount));
    }

    public static void setBackgroundDrawable(Context context, View view, int drawableRes) {
        // setBackground exists from API 16; older levels use the deprecated setter.
        if (AndroidUtils.isJellyBeanOrHigher()) {
            view.setBackground(ContextCompat.getDrawable(context, drawableRes));
        } else {
            view.setBackgroundDrawable(ContextCompat.getDrawable(context, drawableRes));
        }
    }

    public static void setLightStatusBar(AppCompatActivity activity) {
        // This colour is kept on Lollipop and Lollipop MR1, where the light-status-bar flag is not
        // applied.
        int statusBarColor = ColorRes.welraro_color_primary;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // ORs the flag into the existing flags so other system UI settings survive; with this
            // flag set, the colour switches to the separator colour.
            int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
            statusBarColor = ColorRes.welraro_line_seperator;
        }
        // Below Lollipop neither the flag nor the colour is changed.
        if (AndroidUtils.isLollipopOrHigher()) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, statusBarColor));
        }
    }

    public static void setTextOrHide(TextView textView, String text) {
        // Null or empty text hides the view without clearing its previous text.
        if (StringUtils2.notNullNonEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public static void showDeeplinkErrorDialog(final Activity activity, @StringRes int errorStringResource, boolean isConsumer) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // Inflated with no parent, so the dialog supplies the layout params.
        View dialogView = layoutInflater.inflate(LayoutIds.welraro_dialog_broken_deeplink, null);
        TextView error = (TextView) dialogView.findViewById(IdRes.error_text);
        error.setText(errorStringResource);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .setCancelable(false);
        Button updateButton = (Button) dialogView.findViewById(IdRes.update_button);
        WelraroTextView deeplinkCloseBtn = (WelraroTextView) dialogView.findViewById(IdRes.dismiss_button);

        final AlertDialog dialog = dialogBuilder.create();
        // Listeners are attached after show(); the button views already exist because the layout
        // was inflated above.
        dialog.show();
        // Consumer mode keeps both dismiss and update actions; otherwise the dismiss control is
        // hidden and the update button is relabelled and wired as a cancel button.
        if (isConsumer) {
            deeplinkCloseBtn.setOnClickListener(new DeeplinkDismissListener(dialog));
            updateButton.setOnClickListener(new DeeplinkUpdateListener(dialog, activity));
        } else {
            deeplinkCloseBtn.setVisibility(View.GONE);
            updateButton.setText(WelraroResources.cancel);
            updateButton.setOnClickListener(new DeeplinkCancelListener(dialog));
        }
    }

    public static void showErrorDialog(final Context context, final String title, final String buttonText,
                                       final DialogInterface.OnClickListener onClickListener) {
        // The full overload skips the empty message, so this dialog has only a title and one
        // button.
        showErrorDialog(context, title, "", buttonText, onClickListener);
    }

    public static void showForcedKeyboard(View view) {
        // The result of requestFocus is ignored, and SHOW_FORCED asks for the keyboard even where
        // an implicit request would be declined.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Shows immersive mode with a traditional system bar allowing for peeking of bars
     */
    public static void showImmersiveWithSystemBars(View view) {
        // Starting from 0 replaces all earlier flags, including the hide flags set by
        // showImmersiveWithoutBars, which makes the bars reappear.
        int newVis = 0;
        if (AndroidUtils.isJellyBeanOrHigher()) {
            // The layout flags keep content laid out behind the bars, so it does not shift when
            // they show or hide.
            newVis |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }

        // The IMMERSIVE flag exists from KitKat; it keeps bars hidden through normal touches until
        // the user swipes from the screen edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            newVis |= View.SYSTEM_UI_FLAG_IMMERSIVE;

        view.setSystemUiVisibility(newVis);
    }

    /**
     * Shows immersive mode without system bars
     */
    private static void showImmersiveWithoutBars(View view) {
        int newVis = 0;
        if (AndroidUtils.isJellyBeanOrHigher()) {
            // Adds the hide flags to the layout flags, hiding both the navigation bar and the
            // status bar.
            newVis |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            newVis |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        view.setSystemUiVisibility(newVis);
    }

    public static void showKeyboard(View view) {
        // The keyboard is requested only when the view actually takes focus, and SHOW_IMPLICIT
        // lets the system decline.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showPermissionRationale(Activity activity, String permission, String imageUrl, @ColorInt int actionColor,
                                               DialogInterface.OnClickListener continueClick, DialogInterface.OnClickListener notNowClick) {
        String continueMessage = "Continue";
        String notNowMessage = "Not now";
        // Below Marshmallow no dialog is shown and neither listener is ever called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setView(LayoutIds.image_permissions_dialog)
                    .setPositiveButton(continueMessage, continueClick)
                    .setNegativeButton(notNowMessage, notNowClick)
                    .setCancelable(false)
                    .create();

            alertDialog.show();
            ((TextView) alertDialog.findViewById(IdRes.tv_permission)).setText(permission);
            ImageView permissionImage = (ImageView) alertDialog.findViewById(IdRes.img_permission);
            ImageRequest.Builder builder = new ImageRequest.Builder();
            builder.load(imageUrl);
            builder.diskCacheStrategy(ImageRequest.DiskCacheStrategy.SOURCE);
            ImageLoader.load(permissionImage, builder.build());
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(actionColor);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(actionColor);
        }
    }

    public static ProgressDialog showProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);

        // The dialog is shown only for an Activity context that is not finishing; otherwise it is
        // returned unshown, so callers always get a dialog to dismiss.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public static Drawable tint(Drawable drawable, int tint) {
        // wrap allows tinting on older API levels, and mutate gives the drawable its own state, so
        // the tint does not spread to other drawables from the same resource.
        Drawable tintedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(tintedDrawable.mutate(), tint);
        return tintedDrawable;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void toggleBars(View view) {
        boolean barsVisible = true;
        // A set hide-navigation bit means the bars are hidden; e.g. after showImmersiveWithoutBars
        // the bit is set, so the next call shows the bars and the call after that hides them
        // again.
        if ((view.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
            barsVisible = false;
        }

        if (barsVisible) {
            showImmersiveWithoutBars(view);
        } else {
            showImmersiveWithSystemBars(view);
        }
    }

    public static void showErrorDialog(final Context context, String title, String message, String buttonText,
                                       DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(title);
        // A null or empty message leaves the dialog with a title and button only.
        if (null != message && !message.equalsIgnoreCase("")) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(buttonText, onClickListener);
        // The context is treated as an Activity here, and the dialog is created and shown only
        // while that activity is not finishing.
        if (!((Activity) context).isFinishing()) {
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }
}

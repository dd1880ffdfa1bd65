/*
 * Renders one chat's smart action as a view, and setMessage chooses by chat type between a button
 * with an icon and label and a full-width image card. For payment chats the button reads
 * expiry_time and amount from the body JSON and marks the action expired once the seconds since
 * creation pass that limit; hasExpired reports this. Image cards take their aspect ratio from w
 * and h values in the URL and load asynchronously through ImageLoader. After a successful load, a
 * tap opens a URL. Colours and maximum width are fixed once in the constructor.
 */
package ai.welraro.android.sdk.messaging;

import ai.welraro.android.sdk.WelraroLib;
import ai.welraro.android.sdk.LogUtils;
import ai.welraro.android.sdk.R;
import ai.welraro.android.sdk.common.StringUtils2;
import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.data.local.models.ChatModel;
import ai.welraro.android.sdk.image.ImageRequest;
import ai.welraro.android.sdk.image.ImageUtils;
import ai.welraro.android.sdk.image.ImageLoader;
import ai.welraro.android.sdk.internal.AndroidUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Keep
public class SmartAction extends FrameLayout {

    /**
     * Widest the content may be, in pixels: screen width minus R.dimen.dp80 and R.dimen.dp16. If
     * those resolve to 240 and 48 px on a 1080 px screen, maxWidth is 792.
     */
    final int maxWidth;
    /**
     * Comes from the theme's bubbleColor, or welraro_color_primary if the theme lacks it; used
     * only as the background of user-sent image cards.
     */
    int backgroundColor;
    int textColor;

    /**
     * Set only by createSmartAction, so image cards leave it false and hasExpired reports false
     * for them.
     */
    private boolean expired = false;

    public SmartAction(Context context) {
        this(context, null);
    }

    public SmartAction(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartAction(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int[] attr = {R.attr.bubbleColor, R.attr.bubbleTextColor};
        // Attributes come back in array order, so index 0 below is bubbleColor and index 1 is
        // bubbleTextColor.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attr);

        backgroundColor = typedArray.getColor(0, ContextCompat.getColor(context, R.color.welraro_color_primary));
        textColor = typedArray.getColor(1, ContextCompat.getColor(context, R.color.welraro_text_color_cta));

        maxWidth = AndroidUtils.getScreenWidth(context) -
                getResources().getDimensionPixelSize(R.dimen.dp80) -
                getResources().getDimensionPixelSize(R.dimen.dp16);

        // Recycling must follow the last getColor call, because the array is not read after this.
        typedArray.recycle();
    }

    private void createSmartAction(final Chat chat) {

        final ChatModel chatModel = chat.getChatModel();

        // Inflated without attaching and added explicitly below; each call adds another child and
        // removes none.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.smart_action_with_text, this, false);

        TextView smartActionText;
        FrameLayout smartActionLayout;
        ImageView smartActionImage;

        smartActionLayout = (FrameLayout) view.findViewById(R.id.smartActionLayout);

        addView(view);

        String amount = "";
        long expiryTimeInt;
        if (chatModel.getType() == ChatModel.ChatType.SMART_ACTION_PAYMENT) {
            // Default limit when the body lacks expiry_time: the current time in milliseconds, far
            // larger than any elapsed-seconds count, so such an action does not expire.
            expiryTimeInt = System.currentTimeMillis();

            JsonParser parser = new JsonParser();
            JsonObject jsonObj = null;
            // A body that is not valid JSON is logged and leaves jsonObj null, so amount stays
            // empty and the default limit applies.
            try {
                jsonObj = parser.parse(chatModel.getBody()).getAsJsonObject();
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

            if (jsonObj != null) {
                try {
                    if (jsonObj.has("expiry_time")) {
                        expiryTimeInt = jsonObj.get("expiry_time").getAsLong();
                    }
                    amount = jsonObj.get("amount").getAsString();
                } catch (NumberFormatException e) {
                    // Handles a fractional expiry_time such as "3600.5", which is truncated to
                    // 3600. The amount is then read as on the normal path.
                    expiryTimeInt = (long) new JsonParser()
                            .parse(chatModel.getBody())
                            .getAsJsonObject().get("expiry_time")
                            .getAsDouble();
                    amount = jsonObj.get("amount").getAsString();
                }
            }


            long createdAt = chatModel.getCreatedAt();

            // The expiry time is compared with the seconds elapsed since the chat was created.
            long currentTime = System.currentTimeMillis();
            // createdAt is treated as milliseconds, like currentTimeMillis; integer division drops
            // the remainder, so 5999 ms counts as 5 s.
            long secondsElapsed = (currentTime - createdAt) / 1000;
            // Expiry is strict: created 3700 s ago with expiry_time 3600 gives 3700 > 3600 and the
            // action is expired, while at exactly 3600 s it is still active.
            expired = secondsElapsed > expiryTimeInt;

        } else {
            expired = false;
        }

        smartActionImage = (ImageView) view.findViewById(R.id.smartActionImage);
        smartActionText = (TextView) view.findViewById(R.id.smartActionText);
        // The icon is loaded before the expired branch, so expired actions keep their icon.
        getSmartActionDrawable(chat.getNonHslSmartActionType(), smartActionImage);

        if (expired) {
            smartActionLayout.setEnabled(false);
            smartActionText.setText(getContext().getResources().getString(R.string.payment_smart_action_expired));
        } else {
            String buttonText = SmartActionsHelper.getActionLabel(chat.getNonHslSmartActionType(), chatModel.getBody());
            // The type is compared case-sensitively with the payment key; on a match, the
            // R.string.rs text and the parsed amount are appended to the label, e.g. label, rs,
            // then "250".
            if (SmartActionsHelper.Actions.PAYMENT.key.equals(chat.getNonHslSmartActionType())) {
                buttonText = buttonText + getResources().getString(R.string.rs) + amount;
            }
            smartActionLayout.setEnabled(true);
            smartActionText.setText(buttonText);
        }

        smartActionText.setTextColor(textColor);
    }

    private void createSmartActionImage(final Chat chat) {
        ChatModel chatModel = chat.getChatModel();

        // With attachToRoot true, inflate returns this layout itself, so view here is this
        // SmartAction and both branches set its own background.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.smart_action_image, this, true);

        if (chatModel.fromUser()) {
            view.setBackgroundColor(backgroundColor);
        } else {
            setBackgroundResource(android.R.color.transparent);
        }

        final ImageView imageView = (ImageView) view.findViewById(R.id.smartActionImage);
        final ProgressBar smartActionImageProgress = (ProgressBar) view.findViewById(R.id.progressBar_imageLoading);
        final LinearLayout errorView = (LinearLayout) view.findViewById(R.id.linearLayout_error_view_holder);
        errorView.setVisibility(View.GONE);
        smartActionImageProgress.setVisibility(View.INVISIBLE);

        // Params index 1 holds the image URL; the chat needs at least two params, or List.get
        // throws.
        final String url = (String) chat.getNonHslSmartActionParams().get(1);
        imageView.setImageResource(android.R.color.transparent);
        // A default aspect of 3 wide by 4 tall is used when the URL carries no size.
        int width = 3;
        int height = 4;

        // The url may carry the image dimensions as "w=<width>&h=<height>".
        final Pattern pattern = Pattern.compile("w=\\d+&h=\\d+");
        Matcher matcher = pattern.matcher(url);
        // Only the first w=..&h=.. pair counts; e.g. "...?w=600&h=300" gives width 600 and height
        // 300.
        if (matcher.find()) {
            String longHashKey = matcher.group().trim();
            String[] arr = longHashKey.split("&");
            String firstEle = arr[0];
            String secondEle = arr[1];
            width = Integer.parseInt(firstEle.split("=")[1]);
            height = Integer.parseInt(secondEle.split("=")[1]);
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Height follows the aspect but never exceeds maxWidth. With maxWidth 792 and 600x300,
        // 792*300/600 = 396. The 3x4 default gives 1056, which is capped to 792, a square.
        layoutParams.height = Math.min(maxWidth * height / width, maxWidth);
        layoutParams.width = maxWidth;
        setLayoutParams(layoutParams);

        smartActionImageProgress.setVisibility(View.VISIBLE);

        ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.setUrl(url);
        builder.setScaleType(ImageRequest.ScaleType.CENTER_CROP);
        builder.setSize(layoutParams.width, layoutParams.height);

        LogUtils.logD("SmartAction", "Message: " + chat.getDisplayText());

        // The last argument to createCornerTransformation is 1 when the chat has display text and
        // 0 when it has none.
        builder.setTransformation(StringUtils2.notNullNonEmpty(chat.getDisplayText()) ?
                ImageUtils.createCornerTransformation(getContext(), R.dimen.card_corner_radius, 1) :
                ImageUtils.createCornerTransformation(getContext(), R.dimen.card_corner_radius, 0));

        // The callbacks run after the asynchronous load; each one hides the spinner and shows
        // either the image or the error view.
        ImageLoader.loadImage(imageView.getContext(), url, builder.build(), new ImageRequest.RequestListener() {
            @Override
            public boolean onSuccess(Drawable drawable) {
                onImageLoadSuccess(drawable, smartActionImageProgress, imageView, errorView, url, chat);
                return true;
            }

            @Override
            public boolean onFailure(Exception e) {
                onImageLoadFailure(smartActionImageProgress, errorView, imageView);
                return false;
            }

        });
    }

    /**
     * For Non HSL smart actions, loads the drawable associated with
     * the action into the given image view. Always returns null.
     */
    public static Drawable getSmartActionDrawable(@SmartActionsHelper.SmartActionType String smartActionKey, ImageView imageView) {
        // Keys are compared ignoring case, and no two keys differ only by case, so at most one
        // action loads; an action with a null drawable loads nothing and leaves the view
        // untouched.
        SmartActionsHelper.Actions actions[] = SmartActionsHelper.Actions.values();
        for (SmartActionsHelper.Actions action : actions) {
            if (action.key.equalsIgnoreCase(smartActionKey)) {
                if (action.drawable != null) {
                    ImageRequest.Builder builder = new ImageRequest.Builder();
                    builder.setUrl(ImageLoader.getDrawableUri(action.drawable));
                    builder.setDiskCacheStrategy(ImageRequest.DiskCacheStrategy.SOURCE);
                    ImageLoader.loadIntoView(imageView, builder.build());
                }
            }
        }
        return null;
    }

    public boolean hasExpired() {
        return expired;
    }

    /**
     * Also called from the click handler when there is no URL to open, so such a tap shows the
     * error view.
     */
    void onImageLoadFailure(final ProgressBar smartActionImageProgress, final LinearLayout errorView, final ImageView imageView) {
        smartActionImageProgress.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
        imageView.setClickable(false);
    }

    void onImageLoadSuccess(final Drawable drawable, final ProgressBar smartActionImageProgress, final ImageView imageView,
                            final LinearLayout errorView, final String url, final Chat chat) {
        final ChatModel chatModel = chat.getChatModel();

        smartActionImageProgress.setVisibility(GONE);
        imageView.setImageDrawable(drawable);

        if (errorView.getVisibility() == VISIBLE)
            errorView.setVisibility(GONE);
        // The image is made clickable only after a successful load; the failure path sets it back
        // to not clickable.
        imageView.setClickable(true);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tap target order: a non-empty chat body is opened as a URL; otherwise params
                // index 2 is opened if more than two params exist; otherwise the error view is
                // shown.
                if (!TextUtils.isEmpty(chatModel.getBody()))
                    WelraroLib.openUrl(getContext(), chatModel.getBody());
                else if (chat.getNonHslSmartActionParams().size() > 2)
                    WelraroLib.openUrl(getContext(), (String) chat.getNonHslSmartActionParams().get(2));
                else
                    onImageLoadFailure(smartActionImageProgress, errorView, imageView);
            }
        });
    }

    /**
     * SMART_ACTION and SMART_ACTION_PAYMENT build the button, and every other type builds the
     * image card, which reads params index 1. Calling this again on the same instance adds a
     * second child view.
     */
    public void setMessage(final Chat chat) {
        ChatModel chatModel = chat.getChatModel();
        if (chatModel.getType() == ChatModel.ChatType.SMART_ACTION ||
                chatModel.getType() == ChatModel.ChatType.SMART_ACTION_PAYMENT) {
            createSmartAction(chat);
        } else {
            createSmartActionImage(chat);
        }
    }
}

/*
 * Shows menu images full screen in a pager, with a manual previous/next row, download and share
 * buttons, and an order text box. Intent extras supply the image URLs, the start position, a saved
 * draft and an optional business id. setMenuImages records the URLs, count and index, then shows
 * the page, and onMenuUpdated refreshes the "n of m" indicator. Send either returns the order as
 * the activity result when there is no business id, or posts it as a chat message to the business.
 * Back returns the typed draft with RESULT_CANCELED. viewPager, adapter, imageUrls and
 * currentIndex are fields of MenuBaseActivity.
 */
package ai.welraro.android.sdk.details;

import ai.welraro.android.sdk.ColorRes;
import ai.welraro.android.sdk.WelraroResources;
import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.LayoutIds;
import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.data.local.models.ChatModel;
import ai.welraro.android.sdk.internal.PermissionUtils;
import ai.welraro.android.sdk.internal.PrefUtils;
import ai.welraro.android.sdk.internal.UIUtils;
import ai.welraro.android.sdk.messaging.ChatService;
import ai.welraro.android.sdk.common.StringUtils2;
import ai.welraro.android.sdk.util.TextWatcherBase;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class FullScreenMenuActivity extends MenuBaseActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {

    /**
     * Wraps the single URL in a list and puts no position extra, so the screen opens at index 0.
     * It uses startActivity, so no result comes back to this caller.
     */
    public static void start(Context context, String imageUrl, int businessId, String businessViaName, String businessName) {
        Intent intent = new Intent(context, FullScreenMenuActivity.class);
        ArrayList<String> images = new ArrayList<>();
        images.add(imageUrl);

        intent.putStringArrayListExtra("intent_extra_images_url_list", images);
        intent.putExtra("intent_extra_key_business_id", businessId);
        intent.putExtra("intent_extra_key_business_via_name", businessViaName);
        intent.putExtra("intent_extra_business_name", businessName);
        context.startActivity(intent);
    }

    protected ImageView nextButton, previousButton, sendButton;
    protected RelativeLayout manualCarouselLayout;
    protected TextView indexText;
    protected EditText orderInput;
    protected TextWatcherBase orderTextWatcher = new OrderTextWatcher(this);
    /**
     * Is set by setMenuImages and read by updatePagerIndicator.
     */
    private int menuCount;
    /**
     * A value of -1, the default when the extra is absent, means no business: send returns a
     * result instead of posting a chat.
     */
    private int businessId;

    private void updatePagerIndicator(){
        // The index is shown one-based, so currentIndex 0 with menuCount 3 is formatted with 1 and
        // 3.
        String menuIndicatorText = getString(WelraroResources.menu_pager_indicator_text, (currentIndex + 1), menuCount);
        indexText.setText(menuIndicatorText);

        // The first page hides previous and the last page hides next. With one image the first
        // branch wins, but onCreate has already hidden the whole row.
        if (currentIndex == 0) {
            previousButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        } else if (currentIndex == menuCount - 1) {
            nextButton.setVisibility(View.INVISIBLE);
            previousButton.setVisibility(View.VISIBLE);
        } else {
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    protected void showManualCarousel() {
        manualCarouselLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Returns the typed draft even on cancel, so a caller can restore it on the next launch
        // through the same extra key.
        intent.putExtra("intent_extra_restaurant_order", orderInput.getText().toString());
        setResult(Activity.RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // request codes: 2001 storage permission for download, 2002 for sharing
        if (v.getId() == IdRes.menu_download) {
            // Codes 2001 and 2002 are the ones onRequestPermissionsResult maps back to download
            // and share.
            if (PermissionUtils.checkPermission(this, 2001)) {
                downloadImage();
            }
        } else if (v.getId() == IdRes.menu_share) {
            if (PermissionUtils.checkPermission(this, 2002)) {
                shareImage();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.welraro_activity_full_screen_menu);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // Hides the action bar for a full-screen view; the layout supplies its own controls.
            ab.hide();
        }

        indexText = findViewById(IdRes.pager_current_index);
        int resId = IdRes.layout_manual_carousel;
        manualCarouselLayout = findViewById(resId);
        nextButton = findViewById(IdRes.restaurant_pager_right);
        previousButton = findViewById(IdRes.restaurant_pager_left);
        sendButton = findViewById(IdRes.restaurant_order_send);
        sendButton.setColorFilter(ContextCompat.getColor(this, ColorRes.welraro_color_primary));
        orderInput = findViewById(IdRes.restaurant_order_text);
        orderInput.addTextChangedListener(orderTextWatcher);
        findViewById(IdRes.menu_download).setOnClickListener(this);
        findViewById(IdRes.menu_share).setOnClickListener(this);

        viewPager = findViewById(IdRes.multi_image_view_pager);

        Intent intent = getIntent();
        if (intent != null) {
            final String intentText = intent.getStringExtra("intent_extra_restaurant_order");
            if (!TextUtils.isEmpty(intentText)) {
                orderInput.setText(intentText);
                // Puts the cursor at the end of the restored draft.
                orderInput.setSelection(intentText.length());
            }

            final ArrayList<String> imageUrlList = intent.getStringArrayListExtra("intent_extra_images_url_list");
            // Defaults to the first image when no position is given.
            final int position = intent.getIntExtra("intent_extra_key_position", 0);

            if (imageUrlList != null) {
                if (imageUrlList.size() == 1) {
                    // With a single image, setNavigationVisible(true) removes the previous/next
                    // row entirely.
                    setNavigationVisible(true);
                }
                // The adapter must exist before setMenuImages, because it calls showPage.
                adapter = new ImagePagerAdapter(imageUrlList, LayoutIds.pager_item_full_menu);
                setMenuImages(imageUrlList, position);
            }

            final LinearLayout layout = findViewById(IdRes.root_view);
            businessId = intent.getIntExtra("intent_extra_key_business_id", -1);
            // A business id switches to a black background and a message hint; otherwise the
            // background is white.
            if (businessId > -1) {
                layout.setBackgroundColor(Color.BLACK);
                orderInput.setHint(getString(WelraroResources.message_hint));
            } else {
                layout.setBackgroundColor(Color.WHITE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2001:
            case 2002: {
                // Runs whichever action matches the request code once permission is granted. On
                // denial with no rationale shown and not the first run, it opens the storage
                // permission settings.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == 2002) {
                        shareImage();
                    } else {
                        downloadImage();
                    }
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        !PrefUtils.isFirstRunRationale(this, FullScreenMenuActivity.class.getSimpleName())) {
                    UIUtils.openPermissionSettings(this, "Storage");
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void onSendButtonClick(View view) {
        String order = orderInput.getText().toString();
        // An empty order is ignored and the screen stays open.
        if (StringUtils2.notNullNonEmpty(order)) {
            if (businessId == -1) {
                Intent intent = new Intent();
                intent.putExtra("intent_extra_restaurant_order", order);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                Intent intent = getIntent();
                String businessName = intent.getStringExtra("intent_extra_business_name");
                String businessViaName = intent.getStringExtra("intent_extra_key_business_via_name");
                ChatModel model = ChatModel.createForUserMsg(order, ChatModel.ChatType.TEXT, businessName, businessViaName, businessId);
                ChatService.sendMessage(new Chat(model));
                finish();
            }
        }
    }

    public void showNextMenu(View view) {
        // Only asks the pager to move; currentIndex is not changed here. The buttons are hidden at
        // the ends, which keeps the target within range.
        viewPager.setCurrentItem(currentIndex + 1);
    }

    public void showPreviousMenu(View view) {
        viewPager.setCurrentItem(currentIndex - 1);
    }

    protected void setMenuImages(List<String> menuImages, int position) {
        this.imageUrls = menuImages;
        this.menuCount = menuImages.size();
        // The fields are set before updatePagerIndicator because it reads menuCount and
        // currentIndex.
        this.currentIndex = position;

        updatePagerIndicator();
        showPage(position);
    }

    @Override
    protected void onMenuUpdated() {
        updatePagerIndicator();
    }

    protected void setNavigationVisible(boolean visible){
        if(visible){
            // true uses GONE, which frees the row's space; false uses INVISIBLE, which keeps it.
            // Neither value shows the row; showManualCarousel does that.
            manualCarouselLayout.setVisibility(View.GONE);
        }
        else{
            manualCarouselLayout.setVisibility(View.INVISIBLE);
        }
    }
}

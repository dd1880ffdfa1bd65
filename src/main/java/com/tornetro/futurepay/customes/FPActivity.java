/*
 * Shows in-app notifications on any screen built on this activity. While resumed, it listens for
 * the local "in_app_msg_received" broadcast through inAppReceiver, with this activity as the
 * listener. On each resume it replays the stored notification if its unseen flag in customer prefs
 * is still set. onInAppMessageReceived reads that stored notification and does one of two things:
 * it routes reward data to the scratch card screen or the cashback warning sheet, or it shows the
 * notification as a dialog. The flag is cleared once the user is sent to the card screen, is shown
 * the sheet, or closes the dialog.
 */
package com.tornetro.futurepay.customes;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.broadcasts.InAppNotificationBM;
import com.tornetro.futurepay.dto.InAppNotification;
import com.tornetro.futurepay.dto.NotificationAppData;
import com.tornetro.futurepay.dto.ScratchCardData;
import com.tornetro.futurepay.dto.ScratchCardItem;
import com.tornetro.futurepay.ui.view.CashbackWarningBottomSheetDialogFragment;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.ui.view.scratchcard.ScratchCardDetailActivity;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.MoEngageTracker;

public class FPActivity extends BaseFPActivity implements InAppNotificationBM.InAppNotificationListener {

    /**
     * Created with this activity as its listener. It is registered in onResume and unregistered in
     * onPause, so messages arrive only between those two calls.
     */
    final InAppNotificationBM inAppReceiver = new InAppNotificationBM(this);

    /**
     * Holds the last plain notification dialog shown; showInAppIfUnseen checks it so a dialog
     * already on screen is not shown a second time. The reward paths never set it.
     */
    private AlertDialog inAppDialog;

    /**
     * Runs on every dismissal of the notification dialog, whether from the close button, the tap
     * handler or cancelling, so the unseen flag is cleared however the dialog goes away.
     */
    private void onInAppDismissed(DialogInterface dialog) {
        CustomerPrefs.putBoolean(FPActivity.this, "customer_details", "in_app_msg_not_seen", false);
    }

    /**
     * Handles a tap anywhere on the notification view by opening HomeActivity with the
     * notification's screen and index ids. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an
     * existing HomeActivity in the task.
     */
    private void onInAppClicked(InAppNotification inAppNotification, View view) {
        Intent resultIntent = new Intent(FPActivity.this, HomeActivity.class);
        resultIntent.putExtra("screen_id", inAppNotification.getScreenId());
        resultIntent.putExtra("index_id", inAppNotification.getIndexId());
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(resultIntent);

        // Marked seen. The click listener dismisses the dialog afterwards.
        CustomerPrefs.putBoolean(FPActivity.this, "customer_details", "in_app_msg_not_seen", false);
    }

    private void onInAppCloseClicked(InAppNotification inAppNotification, AlertDialog alertDialog, View view) {
        // Only the profile-updated notification is tracked, and the title comparison ignores case.
        // The dismiss that follows clears the unseen flag through the dismiss listener.
        if (inAppNotification.getTitle().equalsIgnoreCase("Your Profile Got Updated")) {
            MoEngageTracker.trackEvent(this, "fp_profile_edit_notify_closed_click");
        }

        alertDialog.dismiss();
    }

    /**
     * Replays the stored notification only when its unseen flag is still set and no notification
     * dialog from this activity is currently showing.
     */
    private void showInAppIfUnseen() {
        if ((inAppDialog == null || !inAppDialog.isShowing())
                && CustomerPrefs.getBoolean(FPActivity.this, "customer_details", "in_app_msg_not_seen")) {
            onInAppMessageReceived();
        }
    }

    @Override
    public void onInAppMessageReceived() {
        // Inflated with no parent because the view becomes the dialog's content. It is built even
        // when a reward path below does not use it.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_in_app_notification, null);
        TextView tvTitle = view.findViewById(R.id.tv_title_layout_notification);
        TextView tvDescription = view.findViewById(R.id.tv_desc_layout_notification);
        ImageButton imgBtnClose = view.findViewById(R.id.ibtn_close_layout_notification);
        ImageView imgView = view.findViewById(R.id.iv_img_layout_notification);

        imgBtnClose.setVisibility(View.VISIBLE);


        InAppNotification inAppNotification = CustomerPrefs.getInAppNotification(FPActivity.this);


        // A non-empty app data string marks a reward notification. Its JSON then decides the
        // route, and the title, message and image views are not filled.
        boolean isRewards = (inAppNotification.getAppData() != null) && !TextUtils.isEmpty(inAppNotification.getAppData());

        if (isRewards) {
            NotificationAppData inAppDataaa = new Gson().fromJson(inAppNotification.getAppData(), NotificationAppData.class);
            // The same JSON is parsed twice: first as NotificationAppData to read the type, then
            // as ScratchCardData to get the card fields.
            if (inAppDataaa.getType().equalsIgnoreCase("scratchcards.issuance")) {
                ScratchCardData scratchCardData = new Gson().fromJson(inAppNotification.getAppData(), ScratchCardData.class);
                // An unavailable card returns without clearing the unseen flag, so a later
                // onResume tries this notification again.
                if (!scratchCardData.isAvailable()) {
                    return;
                }

                // Copies the parsed fields into the item that is passed as the "scratch_card"
                // extra, with "scratch_card_won" set to true.
                ScratchCardItem scratchCardItem = new ScratchCardItem(scratchCardData.getAmount(), scratchCardData.getScratchCardId(), scratchCardData.getState(), scratchCardData.getRewardMessage(),
                        scratchCardData.getCreditMessage(), scratchCardData.getWalletId(), scratchCardData.getExpiryDate());

                Intent intent = new Intent(FPActivity.this, ScratchCardDetailActivity.class);
                intent.putExtra("scratch_card", scratchCardItem);
                intent.putExtra("scratch_card_won", true);
                startActivity(intent);

                CustomerPrefs.putBoolean(FPActivity.this, "customer_details", "in_app_msg_not_seen", false);

            }

            // This sub type check is separate from the type check above. A notification that
            // matches both opens the scratch card screen and also shows the cashback sheet.
            if (inAppDataaa.getSubType().equalsIgnoreCase("expirywarning")) {
                // The sheet gets the notification's title and message as the "title" and "msg"
                // arguments, and is tagged "cashback" in the fragment manager.
                BottomSheetDialogFragment bottomSheetDialog = new CashbackWarningBottomSheetDialogFragment();

                Bundle args = new Bundle();
                args.putString("title", inAppNotification.getTitle());
                args.putString("msg", inAppNotification.getMessage());

                bottomSheetDialog.setArguments(args);
                bottomSheetDialog.show(getSupportFragmentManager(),"cashback");

                CustomerPrefs.putBoolean(FPActivity.this, "customer_details", "in_app_msg_not_seen", false);

            }
        } else {
            tvTitle.setText(inAppNotification.getTitle());
            tvDescription.setText(inAppNotification.getMessage());

            String imageUrl = inAppNotification.getImageUrl();
            // With no image URL the image view is hidden; otherwise Glide loads the URL into it as
            // an animated GIF.
            if (imageUrl == null || TextUtils.isEmpty(imageUrl)) {
                imgView.setVisibility(View.GONE);
            } else {
                Glide.with(this)
                        .asGif()
                        .load(inAppNotification.getImageUrl())
                        .into(imgView);
            }

            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setView(view)
                    .setOnDismissListener(dialog -> onInAppDismissed(dialog))
                    .create();

            // The close button only dismisses, while a tap on the rest of the view navigates first
            // and then dismisses.
            imgBtnClose.setOnClickListener(v -> onInAppCloseClicked(inAppNotification, alertDialog, v));
            view.setOnClickListener(v -> {
                onInAppClicked(inAppNotification, v);
                alertDialog.dismiss();
            });

            // Stored before show so that showInAppIfUnseen can tell this dialog is on screen.
            inAppDialog = alertDialog;
            alertDialog.show();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so each resume registers the receiver once.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(inAppReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(this).registerReceiver(inAppReceiver, new IntentFilter("in_app_msg_received"));
        // The receiver is registered first, and then the stored notification is checked, which
        // covers one flagged before this resume.
        showInAppIfUnseen();
    }
}

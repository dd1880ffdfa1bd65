/*
 * Shows a single scratch card handed over in the intent: either a card just won, which first plays
 * an entry animation, or one opened from the rewards list. onCreate chooses the zero-prize or
 * prize look, then either installs a scratch cover and hint for a scratchable card or shows credit
 * details for a scratched one. Scratching reports progress to onRevealPercentChanged. Once the
 * layout reports the reveal complete, setBusy(true) shows processing and loadScratchCard asks the
 * view model for the result, which arrives through the LiveData observed in onCreate and is shown
 * by showRewardAmount. Clicks and scratching send tracking events tagged with sourcePage.
 */
package com.tornetro.futurepay.ui.view.scratchcard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Explode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.snackbar.Snackbar;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.customes.FPHandlerLoadingActivity;
import com.tornetro.futurepay.customes.ScratchRelativeLayout;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.dto.BannerItem;
import com.tornetro.futurepay.dto.ScratchCardItem;
import com.tornetro.futurepay.state.WalletCache;
import com.tornetro.futurepay.ui.view.offers.OfferDetailActivity;
import com.tornetro.futurepay.ui.viewmodel.ScratchCardDetailViewModel;
import com.tornetro.futurepay.util.AppLogger;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.DateUtils;
import com.tornetro.futurepay.util.MoEngageTracker;

public class ScratchCardDetailActivity extends FPHandlerLoadingActivity implements ScratchRelativeLayout.RevealListener {
    private ImageView closedCardImage;
    private TextView rewardText;
    private CardView scratchCardView;
    private ImageView sprankleImage;
    private ImageView closeButton;
    private ImageView processCardImage;
    private TextView processText;
    private ViewGroup rootLayout;
    private ScratchRelativeLayout scratchLayout;
    private CardView animatedCardView;
    /**
     * The card and the optional offer read from the intent in onCreate. bannerItem may be null,
     * and View offers then shows a fallback message instead of opening an offer.
     */
    private ScratchCardItem scratchCardItem;
    private BannerItem bannerItem;
    private ScratchCardDetailViewModel viewModel;
    /**
     * Homepage for a card just won and Rewards otherwise; this value is attached to every tracking
     * event this activity sends.
     */
    private String sourcePage;

    private TextView viewOfferButton;
    private TextView scratchHintText;
    private TextView skipText;

    /**
     * Fills the share template from customer prefs. <amount> becomes the rupee string of the
     * amount truncated to int, so 50.75 shares as 50, and each literal backslash-n pair becomes a
     * real newline. The text goes out through a plain-text ACTION_SEND intent.
     */
    private void onShareClick(View view) {
        MoEngageTracker.trackEvent(this,"fp_scratch_card_share_initiated_click", new PayloadBuilder()
                .putAttrString("fp_source_page", sourcePage)
        );
        // Share the reward text
        String shareText = CustomerPrefs.getString(this, "customer_details", "share_text_rewards").replace("<amount>",
                getString(R.string.rupees_zz, String.valueOf((int) scratchCardItem.getAmount()))).replace("\\n", "\n");
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Observer target for the view model result. For a card with a positive amount, it shows the
     * processing image and text again alongside the result text.
     */
    private void showRewardAmount(String result) {
        rewardText.setText(result);
        if (scratchCardItem.getAmount() > 0) {
            processCardImage.setVisibility(View.VISIBLE);
            processText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Two phases play in sequence, 3000 ms in all. For 1800 ms the card grows from half size while
     * turning from 25 degrees to upright, and the sprankles grow from 70 percent. For the next
     * 1200 ms the sprankles drop 100 px and fade while the close button fades in.
     */
    private void startRevealAnimation() {
        // Start revealing animation
        PropertyValuesHolder cardAnimationRotate = PropertyValuesHolder.ofFloat("rotation", 25, 0);
        PropertyValuesHolder cardAnimationScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f);
        PropertyValuesHolder cardAnimationScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f);

        final ObjectAnimator cardAnimator1 = ObjectAnimator.ofPropertyValuesHolder(animatedCardView, cardAnimationScaleX, cardAnimationScaleY, cardAnimationRotate);

        // Animate the sprankles
        PropertyValuesHolder sprankleAnimation1ScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.7f, 1f);
        PropertyValuesHolder sprankleAnimation1ScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.7f, 1f);
        ObjectAnimator sprankleAnimator1 = ObjectAnimator.ofPropertyValuesHolder(sprankleImage, sprankleAnimation1ScaleX, sprankleAnimation1ScaleY);

        PropertyValuesHolder sprankleTranslate = PropertyValuesHolder.ofFloat("translationY", 0, 100);
        PropertyValuesHolder sprankleAlpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator sprankleAnimator2 = ObjectAnimator.ofPropertyValuesHolder(sprankleImage, sprankleTranslate, sprankleAlpha);
        ObjectAnimator closeAnim = ObjectAnimator.ofFloat(closeButton, "alpha", 0f, 1f);

        // Scale the card and sprankles first, then fade the sprankles out and the close button in
        AnimatorSet animatorSet1 = new AnimatorSet();
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet1.play(cardAnimator1).with(sprankleAnimator1);
        animatorSet1.setDuration(1800);
        animatorSet2.play(sprankleAnimator2).with(closeAnim);
        animatorSet2.setDuration(1200);
        AnimatorSet fullAnimationSet = new AnimatorSet();
        fullAnimationSet.play(animatorSet2).after(animatorSet1);
        fullAnimationSet.start();
        fullAnimationSet.addListener(new AnimatorListenerAdapter() {
            // Runs once the entry animation ends. It installs the scratch cover, swaps the
            // animated card for the real one, shows the close button and reward text, and starts
            // the hint 500 ms later. For won cards this is where the cover gets set up, since
            // onCreate skips it.
            private void showRevealedState() {
                scratchLayout.setScratchCover(closedCardImage, rootLayout);
                scratchCardView.setVisibility(View.VISIBLE);
                animatedCardView.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
                rewardText.setVisibility(View.VISIBLE);
                new Handler().postDelayed(this::animateHint, 500);
            }

            private void animateHint() {
                animateHintIn();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Posted rather than run inline, so the view swap happens on a later pass of the
                // main queue after the animator's end callback has returned.
                new Handler().post(this::showRevealedState);
            }
        });
    }

    /**
     * With no banner, shows the fallback message from customer prefs if one is stored. Otherwise
     * it passes the banner's URL, name, position, image, share link and coupon flag to
     * OfferDetailActivity as extras.
     */
    private void onViewOffersClick(View view) {
        MoEngageTracker.trackEvent(this,"fp_rewards_view_offers_initiated_click", new PayloadBuilder()
                .putAttrString("fp_source_page", sourcePage)
        );
        if (bannerItem == null) {
            // No offer exists. Tell the user that no offers are available
            String msg = CustomerPrefs.getString(this, "customer_details", "fallback_msg");
            if (msg != null)
                showMessage(msg);
        }else {
            // Start the offer detail activity
            Bundle bundle = new Bundle();
            bundle.putString("url_to_load", bannerItem.getOfferDetailUrl());
            bundle.putString("banner_name", bannerItem.getOfferName());
            bundle.putInt("banner_id", bannerItem.getPosition());
            bundle.putString("banner_image", bannerItem.getImageUrl());
            bundle.putString("banner_share_link", bannerItem.getShareLink());
            bundle.putBoolean("is_coupon_code", bannerItem.isCouponCode());
            Intent intent = new Intent(this, OfferDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * The skip text fades in while sliding 40 px down, and the scratch hint fades in alongside it;
     * both take 400 ms.
     */
    private void animateHintIn() {
        PropertyValuesHolder skipAnimation1ScaleX = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder skipAnimation1ScaleY = PropertyValuesHolder.ofFloat("translationY", 0f, 40f);
        ObjectAnimator skipAnim = ObjectAnimator.ofPropertyValuesHolder(skipText, skipAnimation1ScaleX, skipAnimation1ScaleY);
        ObjectAnimator hintAnim = ObjectAnimator.ofFloat(scratchHintText, "alpha", 0f, 1f);
        AnimatorSet hintSet = new AnimatorSet();
        hintSet.play(skipAnim).with(hintAnim);
        hintSet.setDuration(400);
        hintSet.start();
    }


    /**
     * True after a reveal: a card with a positive amount shows the processing image and text,
     * while a zero card hides the reward text and shows the View offers button instead. False
     * hides the processing views in both cases.
     */
    @Override
    public void setBusy(boolean b) {
        if (b) {
            if (scratchCardItem.getAmount() > 0) {
                processCardImage.setVisibility(View.VISIBLE);
                processText.setVisibility(View.VISIBLE);
            } else {
                rewardText.setVisibility(View.GONE);
                viewOfferButton.setVisibility(View.VISIBLE);
            }
        } else {
            processCardImage.setVisibility(View.GONE);
            processText.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the views and the database-backed view model, then configures the card from the intent
     * extras. Nothing card-specific happens when the scratch_card extra is missing, but the result
     * observer is registered in every case.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_card_detail);

        closedCardImage = this.findViewById(R.id.iv_closed_scratch_card_activity_scratch_card_detail);
        rewardText = this.findViewById(R.id.tv_rewarded_for_activity_scratch_card_detail);
        TextView tvStatus = this.findViewById(R.id.tv_credited_to_wallet_activity_scratch_card_detail);
        TextView tvRefNo = this.findViewById(R.id.tv_ref_no_activity_scratch_card_detail);
        scratchCardView = this.findViewById(R.id.cv_scratch_card);
        sprankleImage = this.findViewById(R.id.iv_sprankles_activity_scratch_card_detail);
        closeButton = this.findViewById(R.id.iv_close_activity_scratch_card_detail);
        TextView amountWon = this.findViewById(R.id.tv_amount_won_activity_scratch_card);
        processText = this.findViewById(R.id.tv_process_card_activity_scratch_card_detail);
        processCardImage = this.findViewById(R.id.iv_process_card_activity_scratch_card_detail);
        ViewGroup tellFriendsLayout = this.findViewById(R.id.ll_tell_friends_activity_scratch_card_detail);
        TextView processingText = this.findViewById(R.id.tv_processing_activity_scratch_card_detail);
        TextView yayText2 = this.findViewById(R.id.tv_label_you_won);
        animatedCardView = this.findViewById(R.id.cv_animate_scratch_card2);
        ImageView giftImage = this.findViewById(R.id.imageView2);
        scratchLayout = this.findViewById(R.id.srv_hidden_amt_activity_scratch_card_detail);
        rootLayout = this.findViewById(R.id.vg_root_activity_scratch_card_detail);
        scratchHintText = this.findViewById(R.id.tv_scratch_hint);
        skipText = this.findViewById(R.id.tv_skip_for_now);
        viewOfferButton = this.findViewById(R.id.tv_view_offer);

        viewOfferButton.setOnClickListener((view) -> onViewOffersClick(view));

        viewModel = ViewModelProviders.of(this, new ViewModelDbFactory(getApplication(), AppDatabase.getInstance(this))).get(ScratchCardDetailViewModel.class);

        //Explode transition animation used for scratch card image end and start animation.
        //Transition is available only from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setEnterTransition(new Explode());
            getWindow().setExitTransition(new Explode());
        }

        if (getIntent() != null) {
            Intent intent = getIntent();
            boolean isWinningCard = intent.getBooleanExtra("scratch_card_won", false);
            scratchCardItem = intent.getParcelableExtra("scratch_card");
            bannerItem = intent.getParcelableExtra("offer_banner");
            if (isWinningCard)
                sourcePage = "Homepage";
            else
                sourcePage = "Rewards";
            if (scratchCardItem != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String transitionName = String.valueOf(scratchCardItem.getRefNumber());
                    scratchCardView.setTransitionName(transitionName);
                }

                // Check if the scratch card is of zero value
                int prize = (int) scratchCardItem.getAmount();
                if (prize == 0) {
                    // The scratch card has no value.
                    amountWon.setText("");
                    yayText2.setText(R.string.better_luck_next_time);
                    giftImage.setImageResource(R.drawable.ic_no_reward);
                } else {
                    // The scratch card is of some value. Display the amount won
                    amountWon.setText(getString(R.string.amount_won_rupees_zz,String.valueOf(prize)));
                    giftImage.setImageResource(R.drawable.giftlogo);
                }

                // A card just won starts hidden behind the animated copy, and its scratch cover is
                // installed when startRevealAnimation ends rather than below.
                if (isWinningCard) {
                    closeButton.setVisibility(View.INVISIBLE);
                    scratchCardView.setVisibility(View.INVISIBLE);
                    animatedCardView.setVisibility(View.VISIBLE);
                    sprankleImage.setVisibility(View.VISIBLE);
                    rewardText.setVisibility(View.INVISIBLE);
                    startRevealAnimation();
                }

                // Scratchable cards report scratch progress to this activity through the reveal
                // listener. The reward text is set now but sits under the cover until the card is
                // scratched.
                if (scratchCardItem.isScratchable()) {
                    this.scratchLayout.setStrokeWidth(13);
                    this.scratchLayout.setRevealListener(this);
                    // Scratchable card. Hide the share and amount text
                    tellFriendsLayout.setVisibility(View.GONE);
                    tvStatus.setText("");
                    tvRefNo.setText("");
                    rewardText.setText(scratchCardItem.getRewardText());
                    // Non-won cards get the cover immediately and the hint after one second; won
                    // cards get both from the end of the animation.
                    if (!isWinningCard) {
                        scratchLayout.setScratchCover(closedCardImage, rootLayout);
                        // Start the hint animation
                        new Handler().postDelayed(this::showHintAnimation, 1000);
                    }
                    // Posted so the closed-card image is hidden after onCreate and the rest of the
                    // queued setup have run, not while the cover is being built.
                    new Handler().post(this::hideClosedCardImageDelayed);

                } else {
                    // An already-scratched card shows its reward text, where it was credited and
                    // its reference number.
                    rewardText.setText(scratchCardItem.getRewardText());
                    tvStatus.setText(scratchCardItem.getCreditedTo());
                    tvRefNo.setText(getString(R.string.refno, String.valueOf(scratchCardItem.getRefNumber())));
                    scratchLayout.setScratchCover(scratchLayout, rootLayout);
                    // A pending card shows the processing label in black, hides sharing and the
                    // closed image, and uses the pending icon and background. Otherwise the skip
                    // text is removed and the closed image is hidden on the next queue pass.
                    if (scratchCardItem.isPending()) {
                        processingText.setVisibility(View.VISIBLE);
                        processingText.setTextColor(ContextCompat.getColor(this, R.color.text_black));
                        tellFriendsLayout.setVisibility(View.GONE);
                        closedCardImage.setVisibility(View.GONE);
                        giftImage.setImageResource(R.drawable.ic_reward_pending);
                        scratchCardView.setCardBackgroundColor(ContextCompat.getColor(this, R.color.pending_scratch_card));
                    } else {
                        skipText.setVisibility(View.GONE);
                        new Handler().post(this::hideClosedCardImage);
                    }
                }
            }
            tellFriendsLayout.setOnClickListener((view) -> onShareClick(view));

        }
        // Each result string from the view model reaches showRewardAmount.
        viewModel.getResult().observe(this, (result) -> showRewardAmount(result));
    }

    /**
     * Asks the view model for the card by its reference number, passing this activity along with
     * it.
     */
    private void loadScratchCard() {
        viewModel.loadScratchCard(scratchCardItem.getRefNumber(), this);
    }

    /**
     * Records which control was pressed, the skip text or the close icon. The activity finishes
     * for any view, including ones matching neither id.
     */
    public void onCloseClick(View view) {
        // Handle the skip button click
        if (view.getId() == R.id.tv_skip_for_now)
            MoEngageTracker.trackEvent(this,"fp_scratch_card_skip_for_now_initiated_click", new PayloadBuilder()
                    .putAttrString("fp_source_page", sourcePage)
            );

        // Handle the close button click
        else if (view.getId() == R.id.iv_close_activity_scratch_card_detail)
            MoEngageTracker.trackEvent(this,"fp_scratch_card_close_initiated_click", new PayloadBuilder()
                    .putAttrString("fp_source_page", sourcePage)
            );
        finish();
    }


    private void hideClosedCardImage() {
        closedCardImage.setVisibility(View.INVISIBLE);
    }

    private void hideClosedCardImageDelayed() {
        closedCardImage.setVisibility(View.INVISIBLE);
    }

    private void showHintAnimation() {
        animateHintIn();
    }

    /**
     * Marks the screen busy first so the processing views appear, then queues the load through
     * postTask.
     */
    @Override
    public void onRevealComplete(ScratchRelativeLayout scratchRelativeLayout) {
        setBusy(true);
        postTask(this::loadScratchCard);
    }

    /**
     * percent is a fraction. From 0.01 (1 percent) the skip and hint texts are hidden, and from
     * 0.4 the whole cover is revealed, so 0.25 hides the hints without revealing the card. The
     * swipe event, with prize, reference, wallet name and dates, is sent on every callback.
     */
    @Override
    public void onRevealPercentChanged(ScratchRelativeLayout scratchRelativeLayout, float percent) {
        AppLogger.logInfo("scratch", "onRevealPercentChangedListener: " + percent);
        if (percent >= 0.01) {
            skipText.setVisibility(View.GONE);
            scratchHintText.setVisibility(View.GONE);
        }
        if (percent >= 0.4) {
            scratchRelativeLayout.reveal();
        }
        MoEngageTracker.trackEvent(this, "fp_scratch_card_swipe", new PayloadBuilder()
                .putAttrString("fp_source_page", sourcePage).putAttrDouble("fp_scratch_prize", scratchCardItem.getAmount()).putAttrInt("fp_ref_number", scratchCardItem.getRefNumber()).putAttrString("fp_format_name", WalletCache.INSTANCE.findWalletName(scratchCardItem.getFormatName())).
                        putAttrString("fp_scratch_date", DateUtils.currentDate()).putAttrString("fp_scratch_card_expiry_date", scratchCardItem.getExpiryDate()));
    }

    /**
     * Shows nothing until onCreate has bound rootLayout.
     */
    @Override
    public void showMessage(String msg) {
        if (rootLayout != null)
            Snackbar.make(rootLayout, msg, Snackbar.LENGTH_LONG).show();
    }


}

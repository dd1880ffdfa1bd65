/*
 * Displays the user's scratch-card rewards as a two-column grid with a total amount, or an empty
 * state pointing to offers when the response has no cards. A ScratchCardViewModel supplies two
 * LiveData streams: the rewards response, which showRewards renders, and an offer banner, which is
 * kept in offerBanner. The banner is requested once in onCreate, while cards are fetched again on
 * every onResume. The offer button and the card detail intent later read the banner and the
 * fallback message that showRewards saves in CustomerPrefs. Card taps, FAQ, back and offer clicks
 * are reported to MoEngageTracker.
 */
package com.tornetro.futurepay.ui.view.scratchcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.WebViewActivity;
import com.tornetro.futurepay.adapter.ScratchCardAdapter;
import com.tornetro.futurepay.customes.FPHandlerLoadingActivity;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.dto.BannerItem;
import com.tornetro.futurepay.dto.ScratchCardItem;
import com.tornetro.futurepay.ui.view.offers.OfferDetailActivity;
import com.tornetro.futurepay.ui.viewmodel.ScratchCardViewModel;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.MoEngageTracker;
import scratchcards.getscrewards.ScratchRewardsProto.GetScratchRewardsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows list of scratch cards
 */

public class ScratchCardsActivity extends FPHandlerLoadingActivity implements ScratchCardAdapter.OnScratchCardClickListener {
    /**
     * Created in onCreate; fetchScratchCards depends on it, and the activity lifecycle runs
     * onCreate before onResume.
     */
    ScratchCardViewModel viewModel;
    private TextView tvAmount;
    private TextView tvDecimal;
    private ViewGroup llCards;
    private TextView tvExploreOffer;
    private TextView tvViewOffers;
    private ImageView imageView;
    /**
     * Stays null until the banner LiveData emits; openScratchCardDetail passes it on as it is, and
     * onExploreOffersFragmentClick falls back to the saved message while it is null.
     */
    private BannerItem offerBanner;
    private TextView tvLabelCashback;
    private ProgressBar pb;
    private ViewGroup vgRoot;


    /**
     * Keeps only cards whose getActive() is true, in their original order, in a new list; an empty
     * input gives an empty list.
     */
    private List<GetScratchRewardsResponse.ScratchReward> showOnlyActiveScratchCards(List<GetScratchRewardsResponse.ScratchReward> items) {
        List<GetScratchRewardsResponse.ScratchReward> activeCards = new ArrayList<>();
        for (GetScratchRewardsResponse.ScratchReward card : items) {
            if (card.getActive()) {
                activeCards.add(card);
            }
        }
        return activeCards;
    }

    private void onFAQClicked(View view) {
        MoEngageTracker.trackEvent(ScratchCardsActivity.this, "fp_rewards_faq_initiated_click");
        Intent i = new Intent(this, WebViewActivity.class);
        i.putExtra("title", getString(R.string.faqs));
        // The FAQ address is the zz_faqs string resource formatted with a base address and a
        // second argument.
        i.putExtra("url_to_load", getString(R.string.zz_faqs, "https://static-content.example/", "fp"));
        i.putExtra("from_class", getClass());
        startActivity(i);
    }

    public void onFAQClick(View view) {

    }

    private void showRewards(ScratchCardAdapter adapter, GetScratchRewardsResponse response) {
        // The total is cast to int, so any fractional part is dropped rather than rounded: 12.75
        // shows as 12.
        tvAmount.setText(this.getString(R.string.total_rewards_rupees_zz, String.valueOf((int) response.getTotalAmount())));
        // Blank messages are not written, so an earlier saved fallback message stays in place and
        // is what the offers button later shows.
        if (response.getFallbackMessage() != null && !TextUtils.isEmpty(response.getFallbackMessage())) {
            CustomerPrefs.putString(FPApplication.getInstance(), "customer_details", "fallback_msg", response.getFallbackMessage());
        }

        String shareText = response.getShareText();
        if (shareText != null && !TextUtils.isEmpty(shareText)) {
            CustomerPrefs.putString(FPApplication.getInstance(), "customer_details", "share_text_rewards", shareText);
        }

        // The choice uses the size of the full list while the adapter only gets active cards, so a
        // response whose cards are all inactive shows the rewards view with an empty grid.
        if (response.getCardsList().size() > 0) {
            showRewardsView();
            adapter.setItems(showOnlyActiveScratchCards(response.getCardsList()));
        } else {
            showEmptyState();
        }
    }

    private void setOfferBanner(BannerItem item) {
        offerBanner = item;
    }

    private void openScratchCardDetail(GetScratchRewardsResponse.ScratchReward card) {
        Intent scratchCardIntent = new Intent(this, ScratchCardDetailActivity.class);
        // The card is copied into a ScratchCardItem extra, with its value narrowed to float.
        scratchCardIntent.putExtra("scratch_card", new ScratchCardItem((float) card.getValue(), card.getId(), card.getStatus(), card.getStartDate(), card.getEndDate(), card.getCode(), card.getLabel()));
        // May be null if the banner has not loaded yet.
        scratchCardIntent.putExtra("offer_banner", offerBanner);
        MoEngageTracker.trackEvent(ScratchCardsActivity.this, "fp_rewards_scratch_card_initiated_click", new PayloadBuilder().putAttrString("fp_scratch_status", card.getStatus()));
        startActivity(scratchCardIntent);
    }


    @Override
    public void onBackPressed() {
        // The tracking calls run after super, so both events are still sent when the back press
        // finishes the activity.
        super.onBackPressed();
        MoEngageTracker.trackEvent(ScratchCardsActivity.this, "fp_top_strip_back_initiated_click", new PayloadBuilder().putAttrString("fp_source_page", "Rewards"));
        MoEngageTracker.trackEvent(ScratchCardsActivity.this, "fp_rewards_back_initiated_click");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_cards);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        RecyclerView rvScratchCards = (RecyclerView) findViewById(R.id.rv_scratch_cards_fragment_scratch_card);
        tvAmount = (TextView) findViewById(R.id.tv_amount_fragment_scratch_card);
        tvDecimal = (TextView) findViewById(R.id.tv_amount_decimal_fragment_scratch_card);
        imageView = (ImageView) findViewById(R.id.iv_card_empty_scratch_cards);
        tvExploreOffer = (TextView) findViewById(R.id.tv_explore_offer_fragment_scratch_card);
        tvViewOffers = (TextView) findViewById(R.id.tv_view_offers_fragment_scratch_card);
        tvLabelCashback = (TextView) findViewById(R.id.tv_label_total_cashback);
        llCards = (ViewGroup) findViewById(R.id.col_cards);
        pb = (ProgressBar) findViewById(R.id.pb_scratch_cards);
        vgRoot = (ViewGroup) findViewById(R.id.vg_root_activity_scratch_cards);
        TextView faq = (TextView) findViewById(R.id.tv_faq_activity_scratch_cards);
        ViewGroup llSheet = (ViewGroup) findViewById(R.id.ll_sheet_scratch_cards);

        // The factory gives the view model the application and the database instance.
        viewModel = ViewModelProviders.of(this, new ViewModelDbFactory(getApplication(), AppDatabase.getInstance(this))).get(ScratchCardViewModel.class);
        rvScratchCards.setLayoutManager(new GridLayoutManager(this, 2));
        ScratchCardAdapter adapter = new ScratchCardAdapter(new ArrayList<>(), this);
        rvScratchCards.setAdapter(adapter);
        // Observers are bound to this activity's lifecycle, so updates reach showRewards and
        // setOfferBanner only while it is started.
        viewModel.getResult().observe(this, items -> showRewards(adapter, items));
        viewModel.getBanner().observe(this, item -> setOfferBanner(item));
        tvViewOffers.setOnClickListener(v -> onExploreOffersFragmentClick(v));
        // The banner is loaded once per creation, unlike the cards, which onResume refetches.
        viewModel.loadScratchCardBanner();
        adapter.setListener(this);

        faq.setOnClickListener(v -> onFAQClicked(v));
    }

    private void onExploreOffersFragmentClick(View view) {
        MoEngageTracker.trackEvent(ScratchCardsActivity.this, "fp_rewards_view_offers_initiated_click");
        // With no banner there is nowhere to navigate, so the saved fallback message is shown
        // instead; if none was saved, the click only records the event.
        if (offerBanner == null) {
            String fallbackText = CustomerPrefs.getString(this, "customer_details", "fallback_msg");
            if (fallbackText != null) {
                showMessage(fallbackText);
            }
        } else {
            // Each extra is filled from the banner getter on its line, not from a field with the
            // same name as the key.
            Bundle bundle = new Bundle();
            bundle.putString("url_to_load", offerBanner.getActionLabel());
            bundle.putString("banner_name", offerBanner.getSubtitle());
            bundle.putInt("banner_id", offerBanner.getPosition());
            bundle.putString("banner_image", offerBanner.getStartDate());
            bundle.putString("banner_share_link", offerBanner.getEndDate());
            bundle.putBoolean("is_coupon_code", offerBanner.isEnabled());
            Intent intent = new Intent(ScratchCardsActivity.this, OfferDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void showMessage(String message) {
        // Messages are dropped while vgRoot is null, which is the case until onCreate has looked
        // it up.
        if (vgRoot != null) {
            Snackbar.make(vgRoot, message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * showRewardsView and showEmptyState toggle the same seven views in opposite directions, so a
     * view added to one must also be added to the other.
     */
    private void showRewardsView() {
        tvExploreOffer.setVisibility(View.GONE);
        tvViewOffers.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        tvAmount.setVisibility(View.VISIBLE);
        tvDecimal.setVisibility(View.VISIBLE);
        llCards.setVisibility(View.VISIBLE);
        tvLabelCashback.setVisibility(View.VISIBLE);
    }

    private void showEmptyState() {
        tvAmount.setVisibility(View.GONE);
        tvDecimal.setVisibility(View.GONE);
        llCards.setVisibility(View.GONE);
        tvLabelCashback.setVisibility(View.GONE);
        tvExploreOffer.setVisibility(View.VISIBLE);
        tvViewOffers.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, consuming it; the home button goes through onBackPressed so
        // that its back-tracking events fire too.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cards are refetched each time the activity resumes, so returning from the detail screen
        // reloads the list.
        postTask(() -> fetchScratchCards());
    }

    private void fetchScratchCards() {
        viewModel.fetchScratchCard(ScratchCardsActivity.this);
    }

    @Override
    public void onCardClick(View view, GetScratchRewardsResponse.ScratchReward item, int position) {
        // The tapped view and its position are ignored; only the card is needed to build the
        // detail intent.
        postTask(() -> openScratchCardDetail(item));
    }

    @Override
    public void setBusy(boolean busy) {
        // The bar is removed from layout, not just hidden, when not busy.
        pb.setVisibility(busy ? View.VISIBLE : View.GONE);
    }
}

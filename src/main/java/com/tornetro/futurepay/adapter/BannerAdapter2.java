/*
 * Shows banner widgets in a RecyclerView, choosing a tall, category or horizontal row from the
 * layout type, and a video row for video banners. The host calls setup to hand over the
 * RecyclerView and Application, then updateBanners to supply the list, layout type, source
 * position and saved ids. Binding reads all of these, so both calls must come before rows are
 * bound. Positions are wrapped with modulo over the list size both when choosing the view type and
 * when binding. Image rows load through Glide, category rows log an impression event when
 * scrolling settles, and video rows play a muted YouTube video inline.
 */
package com.tornetro.futurepay.adapter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.dto.BannerSubWidget;
import com.tornetro.futurepay.ui.view.YoutubeActivity;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Optional; when null, taps and save presses on rows do nothing.
     */
    private BannerClickListener actionListener;
    private BannerLongClickListener longClickListener;
    private GridLayoutManager gridLayoutManager;
    RecyclerView recyclerView;
    private Application application;
    /**
     * Passed back unchanged as the first argument of onBannerSave, so the host can tell which
     * section the save came from.
     */
    private int sourcePosition;
    /**
     * Ids whose banners show a filled star. It is only set by updateBanners and isSelected
     * iterates it, so it must be non-null before an image row is bound.
     */
    private List<Integer> selectedIds;
    private List<BannerSubWidget> banners;
    /**
     * 1 selects the tall banner layout, 2 the category layout, and any other value the horizontal
     * banner layout.
     */
    private int layoutType;
    private final int imageWidth = 600;
    /**
     * The one scroll listener currently attached for impressions, kept so the next category bind
     * can remove it before adding a new one.
     */
    private RecyclerView.OnScrollListener impressionListener;

    public BannerAdapter2(List<BannerSubWidget> offerList, Context context) {
        this.banners = offerList;
        this.context = context;
    }

    /**
     * Copies the list, then joins it with ", ", so ["food", "travel"] gives "food, travel". A null
     * or empty list gives "".
     */
    private String joinTags(List<String> categoryList) {
        if (categoryList == null || categoryList.isEmpty()) return "";

        List<String> tags = new ArrayList<>();
        for (int i = 0; i < categoryList.size(); i++) {
            tags.add(categoryList.get(i));
        }
        return TextUtils.join(", ", tags);
    }

    /**
     * Linear scan over the saved ids. Each Integer is unboxed for ==, so values are compared, not
     * references.
     */
    private boolean isSelected(int id) {
        for (Integer i : selectedIds) {
            if (i == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    /**
     * Matches five labels exactly and case-sensitively; any other label gives 0, which callers
     * read as no tag. A switch on a null string throws, so callers check for null first.
     */
    public int getTagDrawable(String offerLabel) {
        switch (offerLabel) {
            case "new":
                return R.drawable.tag_new;
            case "hot":
                return R.drawable.tag_hot;
            case "super":
                return R.drawable.tag_super;
            case "bestseller":
                return R.drawable.tag_bestseller;
            case "topoffer":
                return R.drawable.tag_topoffer;
            default:
                return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (layoutType == 1) {
            View bannerView = LayoutInflater.from(context).inflate(R.layout.item_pager_home_banner, parent, false);
            viewHolder = new BannerHolder(bannerView);
        } else if (layoutType == 2) {
            View bannerView = LayoutInflater.from(context).inflate(R.layout.item_categories, parent, false);
            viewHolder = new CategoryHolder(bannerView);
        } else {
            View bannerView = LayoutInflater.from(context).inflate(R.layout.item_pager_home_horizontal_banner, parent, false);
            viewHolder = new BannerHolder(bannerView);
        }

        if (viewType == 2) {
            View videoView = LayoutInflater.from(context).inflate(R.layout.item_pager_home_video_banner, parent, false);
            viewHolder = new VideoBannerHolder(videoView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With an empty list nothing is bound, which also avoids a modulo by zero on the next
        // line.
        if (banners.size() == 0) return;
        // Wraps the position into the list, so position 7 with 5 banners binds banner 2.
        int index = position % banners.size();
        BannerSubWidget banner = banners.get(index);

        if (holder instanceof VideoBannerHolder) {
            final VideoBannerHolder videoBannerHolder = (VideoBannerHolder) holder;
            Glide.with(context)
                    .load(banner.getHomeLink())
                    .apply(new RequestOptions().centerCrop())
                    .into(videoBannerHolder.thumbnail);
            // The thumbnail shows the home link while the player loads the media link.
            videoBannerHolder.loadVideo(banner.getMediaLink());
        } else if (holder instanceof CategoryHolder) {
            CategoryHolder categoryHolder = (CategoryHolder) holder;
            // The category icon URL is built from a string resource filled with the banner id, "h"
            // and the home link.
            Glide.with(context)
                    .load(context.getString(R.string.banners_link_zz_zz, String.valueOf(banner.getId()), "h", banner.getHomeLink()))
                    .apply(new RequestOptions().centerCrop())
                    .into(categoryHolder.icon);
            categoryHolder.nameText.setText(banner.getName());
            // Removing before adding keeps a single impression listener on the list, however many
            // category rows bind; the newest bind's listener wins.
            recyclerView.removeOnScrollListener(impressionListener);
            recyclerView.addOnScrollListener(impressionListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // State 0 is the idle state, so one event is sent each time a scroll comes to
                    // rest, describing the first visible item. The cast also accepts a
                    // GridLayoutManager, since it extends LinearLayoutManager. The visible
                    // position indexes the list directly, without the modulo used when binding.
                    if (newState == 0) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        PayloadBuilder offerPayload = new PayloadBuilder()
                                .putAttrString("fp_banner_url", banners.get(layoutManager.findFirstVisibleItemPosition()).getDisplayLink(application))
                                .putAttrInt("fp_banner_position", layoutManager.findFirstVisibleItemPosition())
                                .putAttrInt("fp_banner_id", banners.get(layoutManager.findFirstVisibleItemPosition()).getId())
                                .putAttrString("fp_banner_name", banners.get(layoutManager.findFirstVisibleItemPosition()).getName())
                                .putAttrString("fp_source", banners.get(layoutManager.findFirstVisibleItemPosition()).getSubtypeLabel())
                                .putAttrString("fp_banner_tags", banners.get(layoutManager.findFirstVisibleItemPosition()).getTags())
                                .putAttrString("fp_banner_type", banners.get(layoutManager.findFirstVisibleItemPosition()).getType())
                                .putAttrString("fp_banner_label", banners.get(layoutManager.findFirstVisibleItemPosition()).getLabel())
                                .putAttrString("fp_banner_categories", joinTags(banners.get(layoutManager.findFirstVisibleItemPosition()).getCategoryList()))
                                .putAttrString("fp_screen_name", "offers");
                        MoEngageTracker.trackEvent(context, "fp_home_offer_banner_impression", offerPayload);
                    }
                }
            });
        } else {
            BannerHolder bannerHolder = (BannerHolder) holder;

            ConstraintLayout.LayoutParams cardViewParams = (ConstraintLayout.LayoutParams) bannerHolder.cardView.getLayoutParams();

            // A banner reporting an aspect ratio of 0 falls back to "0.86".
            cardViewParams.dimensionRatio = banner.getAspectRatio() != 0 ? String.valueOf(banner.getAspectRatio()) : "0.86";

            RequestBuilder<Drawable> request = null;
            // A banner named "gif", in any case, loads its home link as given, with no crop, no
            // size override and no transition name.
            if (banner.getName().equalsIgnoreCase("gif")) {
                request = Glide.with(context)
                        .load(banner.getHomeLink());
            } else {
                // The banner name becomes the shared-element transition name of the row.
                androidx.core.view.ViewCompat.setTransitionName(bannerHolder.itemView, banner.getName());
                // Only the one detail image named by this resource takes the uncached path; its
                // home link is compared case-insensitively.
                if (banner.getHomeLink().equalsIgnoreCase(context.getString(R.string.banners_detail_link_zz_zz, "futb", "1.png"))) {
                    // The nonce changes the cache key so the image is fetched again after an update
                    final String nonce = CustomerPrefs.getStringByResId("app_details", R.string.key_lastupdatednonce);
                    RequestOptions options = new RequestOptions()
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .signature(new ObjectKey(nonce));

                    request = Glide.with(context)
                            .load(banner.getHomeLink())
                            .apply(options);

                } else {
                    RequestOptions options = new RequestOptions().centerCrop();

                    // Only the tall layout gets a fixed size: width 600 and height 600 divided by
                    // the ratio. Ratio 0.86 gives 697 (697.67 truncated) and ratio 1.5 gives 400.
                    // If the ratio string fails to parse, the options keep just the crop.
                    if (layoutType == 1) {
                        try {
                            options = options.override(600, (int) (600 / Float.parseFloat(cardViewParams.dimensionRatio)));
                        } catch (Exception ignore) {

                        }
                    }

                    request = Glide.with(context)
                            .load(context.getString(R.string.banners_link_zz_zz, String.valueOf(banner.getId()), "h", banner.getHomeLink()))
                            .apply(options);
                }
            }

            // Every branch above sets a request, so one load goes into the banner image.
            request.into(bannerHolder.bannerImage);

            if (isSelected(banner.getId())) {
                bannerHolder.saveButton.setImageResource(R.drawable.save_filled_star);
            } else {
                bannerHolder.saveButton.setImageResource(R.drawable.save_outlined_star);
            }

            // The tag shows only for a non-null label that maps to a drawable. INVISIBLE keeps the
            // tag's space in the layout, so rows keep the same shape.
            if (banner.getLabel() != null && getTagDrawable(banner.getLabel()) != 0) {
                bannerHolder.tagImage.setVisibility(View.VISIBLE);
                bannerHolder.tagImage.setImageResource(getTagDrawable(banner.getLabel()));
            } else {
                bannerHolder.tagImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Must run before any category row is bound, since that bind uses the stored RecyclerView. The
     * Application is used to build the display link sent with impressions.
     */
    public void setup(RecyclerView recyclerView, GridLayoutManager layoutManager, Application application) {
        this.recyclerView = recyclerView;
        this.gridLayoutManager = layoutManager;
        this.application = application;
    }

    public void setClickListener(BannerClickListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setLongClickListener(BannerLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Replaces the list, layout type, source position and saved ids together, then rebinds every
     * row.
     */
    public void updateBanners(List<BannerSubWidget> offerList, int layoutType, int sourcePosition, List<Integer> selectedBanners) {
        this.banners = offerList;
        this.layoutType = layoutType;
        this.sourcePosition = sourcePosition;
        this.selectedIds = selectedBanners;

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        boolean isVideo = false;

        if (banners != null && banners.size() > 0)
            isVideo = banners.get(position % banners.size()).isVideo();

        if (isVideo) {
            return 2;
        } else return 0;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder instanceof VideoBannerHolder)
            ((VideoBannerHolder) holder).releasePlayer();
    }

    /**
     * onBannerSave is fired by the star button and onBannerSelect by a tap on a row or a video
     * thumbnail.
     */
    public interface BannerClickListener {
        void onBannerSave(int source, BannerSubWidget banner, int layoutPosition);

        void onBannerSelect(BannerSubWidget offer, int position);
    }

    public interface BannerLongClickListener {
        void onLongClick(BannerSubWidget offer, int position);

    }


    /**
     * Serves both the tall and the horizontal layouts. The click handlers are wired once here and
     * read the adapter position at click time, so they follow the row after it is rebound.
     */
    class BannerHolder extends RecyclerView.ViewHolder {

        private final ImageView saveButton;
        private final ImageView bannerImage;
        private final CardView cardView;
        private final ImageView tagImage;

        BannerHolder(View view) {
            super(view);

            bannerImage = (ImageView) view.findViewById(R.id.iv_banner_home_banner_pager_item);
            saveButton = (ImageView) view.findViewById(R.id.iv_save_offer);
            cardView = (CardView) view.findViewById(R.id.cv_offer_item_home_banner);
            tagImage = (ImageView) view.findViewById(R.id.iv_tag);

            view.setOnClickListener(BannerHolder.this::onBannerTap);
            saveButton.setOnClickListener(BannerHolder.this::onSaveClick);
            view.setOnLongClickListener(BannerHolder.this::onBannerLongClick);
        }

        /**
         * Always returns true, consuming the long press even with no listener, so no click follows
         * it.
         */
        private boolean onBannerLongClick(View view) {
            if (longClickListener != null) {
                if (banners.size() <= 0) return true;
                longClickListener.onLongClick(banners.get(getAdapterPosition()), getAdapterPosition());
            }
            return true;
        }

        private void onSaveClick(View view) {
            if (actionListener != null) {
                actionListener.onBannerSave(sourcePosition, banners.get(getAdapterPosition()), getAdapterPosition());
            }
        }

        private void onBannerTap(View view) {
            if (actionListener != null) {
                if (banners.size() <= 0) return;
                actionListener.onBannerSelect(banners.get(getAdapterPosition()), getAdapterPosition());

            }
        }
    }

    /**
     * Category row with icon and name; its tap and long press go to the same listeners as banner
     * rows.
     */
    class CategoryHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView nameText;

        CategoryHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.img_category);
            nameText = (TextView) view.findViewById(R.id.tv_category_name);

            view.setOnClickListener(CategoryHolder.this::onCategoryClick);
            view.setOnLongClickListener(CategoryHolder.this::onCategoryLongClick);
        }

        private boolean onCategoryLongClick(View view) {
            if (longClickListener != null) {
                if (banners.size() <= 0) return true;
                longClickListener.onLongClick(banners.get(getAdapterPosition()), getAdapterPosition());
            }
            return true;
        }

        private void onCategoryClick(View view) {
            if (actionListener != null) {
                if (banners.size() <= 0) return;
                actionListener.onBannerSelect(banners.get(getAdapterPosition()), getAdapterPosition());

            }
        }
    }

    /**
     * player stays null until the YouTube view reports ready, and videoId holds the bare id, which
     * both inline playback and the full-screen activity use.
     */
    class VideoBannerHolder extends RecyclerView.ViewHolder {

        private final YouTubePlayerView playerView;
        private com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer player;
        private String videoId;
        private ImageView thumbnail;

        VideoBannerHolder(View view) {
            super(view);

            playerView = (YouTubePlayerView) view.findViewById(R.id.ytplayer);
            thumbnail = (ImageView) view.findViewById(R.id.iv_thin_banner);

            thumbnail.setOnClickListener(VideoBannerHolder.this::onBannerClick);
            view.setOnClickListener(VideoBannerHolder.this::openVideo);
        }

        /**
         * Opens YoutubeActivity with the stored id, passed as the "video_id" extra.
         */
        private void openVideo(View view) {
            Intent intent = new Intent(context, YoutubeActivity.class);
            intent.putExtra("video_id", videoId);
            context.startActivity(intent);
        }


        private void onBannerClick(View view) {
            if (actionListener != null) {
                if (banners.size() <= 0) return;
                actionListener.onBannerSelect(banners.get(getAdapterPosition()), getAdapterPosition());
            }
        }

        /**
         * Only pauses; before the player is ready it does nothing.
         */
        public void releasePlayer() {
            if (player != null) {
                player.pause();
            }
        }

        /**
         * The first call registers the ready and full-screen listeners, and later calls load
         * straight into the player. onReady reads the videoId field, so a call made before the
         * player is ready still decides which video plays.
         */
        void loadVideo(String videoId) {
            this.videoId = videoId;
            // Keep only the id that follows the watch URL prefix
            if (videoId != null && !TextUtils.isEmpty(videoId) && videoId.contains("https://www.youtube.com/watch?v=")) {
                this.videoId = videoId.substring(32);
            }

            if (player == null) {
                playerView.addYouTubePlayerListener(new com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer) {
                        // Starts at 0 seconds and is muted at once, so inline banners play
                        // silently.
                        youTubePlayer.loadVideo(VideoBannerHolder.this.videoId, 0);
                        youTubePlayer.mute();
                        player = youTubePlayer;
                    }
                });

                // Entering full screen is undone right away and YoutubeActivity opens instead, so
                // full-screen playback never happens inside the list.
                playerView.addFullScreenListener(new com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener() {
                    @Override
                    public void onYouTubePlayerEnterFullScreen() {
                        playerView.exitFullScreen();
                        Intent intent = new Intent(context, YoutubeActivity.class);
                        intent.putExtra("video_id", VideoBannerHolder.this.videoId);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onYouTubePlayerExitFullScreen() {
                        playerView.exitFullScreen();
                    }
                });
            } else {
                player.loadVideo(this.videoId, 0);
            }
        }
    }
}

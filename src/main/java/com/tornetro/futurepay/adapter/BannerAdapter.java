/*
 * Feeds a home screen list of banner widgets into a RecyclerView with three kinds of row.
 * setBanners keeps the widget list and flattens it into items. A big-image widget becomes one
 * pager row per sub widget, while horizontal and category widgets stay one row each and host their
 * own nested BannerAdapter2. getItemViewType, onCreateViewHolder and onBindViewHolder all read
 * items by position modulo its size, which lets looping mode report Integer.MAX_VALUE rows that
 * repeat the list. getBannerIdAt and isSaved walk banners with the same counting rule as flatten,
 * so banners and items must come from the same setBanners call.
 */
package com.tornetro.futurepay.adapter;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.BaseCallback;
import com.tornetro.futurepay.dto.BannerSubWidget;
import com.tornetro.futurepay.dto.BannerWidget;
import com.tornetro.futurepay.util.CustomerPrefs;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values must match the codes returned by BannerWidget.getTypeCode, because
     * getItemViewType returns that code directly as the view type and flatten compares against
     * VIEW_TYPE_BIG_IMAGE.
     */
    private static final int VIEW_TYPE_HORIZONTAL = 0;
    private static final int VIEW_TYPE_BIG_IMAGE = 1;
    private static final int VIEW_TYPE_CATEGORIES_WIDGET = 2;

    private final Context context;
    /**
     * Only the first constructor sets this, and it is handed to each category row's nested adapter
     * through setup, so it is null in looping mode.
     */
    private Application application;
    /**
     * These are the rows actually displayed; when set through setBanners, their indexes line up
     * with the flattened banners.
     */
    public List<BaseCallback> items;
    /**
     * The unflattened widgets; only setBanners assigns this, and isSaved reads it on every pager
     * row bind, so it must be set before such rows are bound.
     */
    public List<BannerWidget> banners;
    private boolean looping;

    /**
     * Nested adapters copy these only when a row holder is constructed, while pager rows read the
     * fields on each click.
     */
    private BannerAdapter2.BannerClickListener clickListener;
    private BannerAdapter2.BannerLongClickListener longClickListener;

    /**
     * In non-looping mode items are shown once, and category rows receive the Application.
     */
    public BannerAdapter(List<BaseCallback> items, Context context, Application application) {
        this.items = items;
        this.context = context;
        this.application = application;
    }

    /**
     * The looping constructor leaves application null.
     */
    public BannerAdapter(List<BaseCallback> items, Context context, boolean looping) {
        this.items = items;
        this.context = context;
        this.looping = looping;
    }

    // Maps a flattened position back to the id of the banner that owns it
    private int getBannerIdAt(int position) {
        // Trace: widgets [big image with 3 subs, horizontal] make pos 2 after the first and 3
        // after the second, so positions 0 to 2 give the first id, 3 gives the second, and
        // anything later returns -1.
        int pos = -1;
        for (BannerWidget banner : banners) {
            if (banner.getTypeCode() == VIEW_TYPE_BIG_IMAGE) {
                pos += banner.subWidgets.size();
            } else {
                pos++;
            }

            if (position <= pos) {
                return banner.bannerId;
            }
        }
        return -1;
    }

    // Big-image widgets are expanded into their sub widgets, other widgets stay one item each
    public static List<BaseCallback> flatten(List<BannerWidget> list) {
        // Sub widgets are appended in stored order, so the pager rows of one widget sit together;
        // the counting in getBannerIdAt and isSaved relies on this order.
        List<BaseCallback> items = new ArrayList<>();
        for (BannerWidget banner : list) {
            if (banner.getTypeCode() == VIEW_TYPE_BIG_IMAGE) {
                items.addAll(banner.subWidgets);
            } else {
                items.add(banner);
            }
        }
        return items;
    }

    /**
     * Finds the widget that owns the flattened position with the same counting as getBannerIdAt,
     * then reports whether itemId is among that widget's ids; the break stops at the owner, so an
     * id held only by a later widget is not found.
     */
    private boolean isSaved(int itemId, int position){
        int pos = -1;
        for(BannerWidget banner : banners){
            if (banner.getTypeCode() == VIEW_TYPE_BIG_IMAGE) {
                pos += banner.subWidgets.size();
            } else {
                pos++;
            }

            if (position <= pos) {
                for (int id : banner.ids){
                    if(id == itemId){
                        return true;
                    }
                }
                break;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // With looping the count is Integer.MAX_VALUE, so positions run past the list and every
        // lookup wraps with position % items.size().
        return looping ? Integer.MAX_VALUE : items.size();
    }

    /**
     * Maps a label to its tag drawable by exact, case-sensitive match, and unknown labels yield 0;
     * onBindViewHolder calls it only for non-empty labels, so the switch never sees null from
     * there.
     */
    public int getTagDrawable(String topTags){
        switch (topTags){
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

        // The view type comes from getItemViewType; any other value, including the -1 of an empty
        // looping list, falls through to a blank EmptyViewHolder.
        switch (viewType){
            case VIEW_TYPE_BIG_IMAGE:
                View bigPagerView = LayoutInflater.from(context)
                        .inflate(R.layout.item_pager_home_banner, parent, false);
                return new BannerPagerViewHolder(bigPagerView);

            case VIEW_TYPE_HORIZONTAL:
                View horizontalItemView = LayoutInflater.from(context)
                        .inflate(R.layout.item_banner_widget_horizontal, parent, false);
                return new HorizontalBannerViewHolder(horizontalItemView);

            case VIEW_TYPE_CATEGORIES_WIDGET:
                View categoriesItemView = LayoutInflater.from(context)
                        .inflate(R.layout.layout_categories, parent, false);
                return new CategoriesViewHolder(categoriesItemView);
        }
        return new EmptyViewHolder(new View(context));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This keeps the modulo below from dividing by zero, a case reached by an empty looping
        // list whose count is still Integer.MAX_VALUE.
        if(items.size() == 0){
            return;
        }

        // In non-looping mode position is already below the size, so the modulo changes nothing;
        // in looping mode, position 7 with 5 items reads item 2.
        BaseCallback callback = items.get(position % items.size());
        // When items come from setBanners, the holder class follows from the same item's view
        // type, so widget rows get BannerWidget items and pager rows get sub widgets.
        if(holder instanceof HorizontalBannerViewHolder){
            HorizontalBannerViewHolder holder1 = (HorizontalBannerViewHolder) holder;
            BannerWidget banner = (BannerWidget) callback;
            holder1.bind(banner.name, banner.subWidgets, banner.bannerId, banner.ids);
        } else if(holder instanceof CategoriesViewHolder){
            CategoriesViewHolder holder1 = (CategoriesViewHolder) holder;
            BannerWidget banner = (BannerWidget) callback;
            holder1.headerText.setText(banner.getName());
            holder1.bind(banner.name, banner.subWidgets, banner.bannerId, banner.ids);
        } else if(holder instanceof BannerPagerViewHolder){

            BannerPagerViewHolder holder1 = (BannerPagerViewHolder) holder;
            BannerSubWidget banner = (BannerSubWidget) callback;
            holder1.bindWidget(banner);
            boolean hasTag = !TextUtils.isEmpty(banner.getLabel());

            // A zero aspect ratio is treated as unset and falls back to 0.86; for example, 1.5
            // becomes the string "1.5", which ConstraintLayout reads as width to height.
            String ratio = banner.getAspectRatio() != 0 ? String.valueOf(banner.getAspectRatio()) : "0.86";
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder1.cardView.getLayoutParams();
            layoutParams.dimensionRatio = ratio;

            RequestBuilder<Drawable> requestBuilder;
            // Widgets named gif, in any case, load homeLink as it is, with no request options and
            // no transition name.
            if (banner.getName().equalsIgnoreCase("gif")) {
                requestBuilder = Glide.with(context).load(banner.getHomeLink());
            } else {
                // The widget name becomes this row's shared-element transition name.
                ViewCompat.setTransitionName(holder.itemView, banner.getName());
                RequestOptions options2;
                // This one detail link is fetched with disk and memory caching off and a signature
                // taken from the stored last-updated nonce, so Glide does not serve it from its
                // caches.
                if (banner.getHomeLink().equalsIgnoreCase(context.getString(R.string.banners_detail_link_zz_zz,
                        "futb",
                        "1.png"))) {
                    options2 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).signature(new ObjectKey(CustomerPrefs.getStringByResId("app_details", R.string.key_lastupdatednonce)));
                    requestBuilder = Glide.with(context).load(banner.getHomeLink());
                } else {
                    // Every other image is built from the banner link template with the widget id,
                    // "h" and homeLink, and is center-cropped.
                    requestBuilder = Glide.with(context).load(context.getString(R.string.banners_link_zz_zz, String.valueOf(banner.getId()), "h", banner.getHomeLink()));
                    options2 = new RequestOptions().centerCrop();
                }
                requestBuilder = requestBuilder.apply(options2);
            }
            requestBuilder.into(holder1.bannerImage);

            // isSaved expects the flattened index, so it gets the same modulo as the item lookup.
            if(isSaved(banner.getId(), position % items.size())){
                holder1.saveIcon.setImageResource(R.drawable.save_filled_star);
            } else {
                holder1.saveIcon.setImageResource(R.drawable.save_outlined_star);
            }

            if(hasTag){
                holder1.tagIcon.setVisibility(View.VISIBLE);
                holder1.tagIcon.setImageResource(getTagDrawable(banner.getLabel()));
            } else {
                // INVISIBLE rather than GONE keeps the tag's space, so the layout does not shift
                // between tagged and untagged rows.
                holder1.tagIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Set this before rows exist, because horizontal and category rows copy the listener into
     * their nested adapters only when their holders are constructed.
     */
    public void setClickListener(BannerAdapter2.BannerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(BannerAdapter2.BannerLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public int getItemViewType(int position) {

        // An empty looping list gets type -1, which onCreateViewHolder turns into a blank holder.
        // An empty non-looping list has no rows.
        if(items.size() == 0 && looping){
            return -1;
        }

        // Anything that is not a BannerWidget, that is, a flattened sub widget, becomes a
        // big-image pager row; the size check keeps the modulo from dividing by zero.
        if(items.size() == 0 || !(items.get(position % items.size()) instanceof BannerWidget)){
            return VIEW_TYPE_BIG_IMAGE;
        }

        // A widget row uses its own type code as the view type, so code 0 gives a horizontal row
        // and 2 a categories row.
        return ((BannerWidget)items.get(position % items.size())).getTypeCode();
    }

    /**
     * Both lists are replaced together so the flattened positions used by getBannerIdAt and
     * isSaved stay in step with items, and then every row is rebound.
     */
    public void setBanners(List<BannerWidget> banners) {
        this.banners = banners;
        this.items = BannerAdapter.flatten(banners);
        notifyDataSetChanged();
    }

    /**
     * This widget row shows a title above a horizontal strip of sub widgets, driven by a nested
     * BannerAdapter2 that is created once per holder and refilled on each bind.
     */
    class HorizontalBannerViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private BannerAdapter2 adapter;
        private RecyclerView recyclerView;

        HorizontalBannerViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_banner_widget_title);
            recyclerView = itemView.findViewById(R.id.rv_horizontal_banner);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            adapter = new BannerAdapter2(new ArrayList<>(), context);
            adapter.setClickListener(clickListener);
            adapter.setLongClickListener(longClickListener);
            recyclerView.setAdapter(adapter);
        }

        void bind(String title, List<BannerSubWidget> banners, int bannerId, List<Integer> ids) {
            // A null or empty title is hidden with GONE, so it takes no space.
            if(title == null || TextUtils.isEmpty(title)){
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);
            }
            // The nested adapter receives the owning widget id and its ids, along with
            // VIEW_TYPE_HORIZONTAL.
            adapter.updateBanners(banners, VIEW_TYPE_HORIZONTAL, bannerId, ids);
        }
    }

    class CategoriesViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView categoriesRecycler;
        private BannerAdapter2 adapter;
        private TextView headerText;

        CategoriesViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.header);
            categoriesRecycler = itemView.findViewById(R.id.recycler_categories);
            // A horizontal grid with one span lays the categories out in a single row.
            GridLayoutManager manager = new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
            categoriesRecycler.setLayoutManager(manager);
            adapter = new BannerAdapter2(new ArrayList<>(), context);
            adapter.setClickListener(clickListener);
            adapter.setLongClickListener(longClickListener);
            adapter.setup(categoriesRecycler, manager, application);
            categoriesRecycler.setAdapter(adapter);
        }

        /**
         * Only the sub widgets, widget id and ids are forwarded; the title is set on headerText in
         * onBindViewHolder.
         */
        void bind(String title, List<BannerSubWidget> banners, int bannerId, List<Integer> ids) {
            adapter.updateBanners(banners, VIEW_TYPE_CATEGORIES_WIDGET, bannerId, ids);
        }
    }

    /**
     * This big-image row's click handlers read items at click time, using the holder's current
     * adapter position wrapped by the item count.
     */
    class BannerPagerViewHolder extends RecyclerView.ViewHolder{

        private final CardView cardView;
        private final ImageView bannerImage;
        private final ImageView saveIcon;
        private final ImageView tagIcon;

        BannerPagerViewHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.iv_banner_home_banner_pager_item);
            saveIcon = itemView.findViewById(R.id.iv_save_offer);
            cardView = itemView.findViewById(R.id.cv_offer_item_home_banner);
            tagIcon = itemView.findViewById(R.id.iv_tag);
            itemView.setOnClickListener(this::onItemClick);
            saveIcon.setOnClickListener(this::onSaveClick);
            itemView.setOnLongClickListener(this::onLongClick);
        }

        public void bindWidget(BannerSubWidget widget) {
        }

        /**
         * It returns true in every case, so the long press is consumed and the plain click handler
         * does not also fire.
         */
        private boolean onLongClick(View view) {
            if(longClickListener != null){
                if(items.size() <= 0) return true;
                longClickListener.onLongClick((BannerSubWidget) items.get(getAdapterPosition() % items.size()), getAdapterPosition());
            }
            return true;
        }

        private void onSaveClick(View view) {
            if(clickListener != null){
                // NO_POSITION is -1, which the modulo would leave negative, so a save tap is
                // dropped while the row has no position.
                if(items.size() <= 0 || getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // The owning widget's id is looked up from the flattened position, so the callback
                // learns which widget the saved sub widget belongs to.
                clickListener.onBannerSave(getBannerIdAt(getAdapterPosition() % items.size()),
                        (BannerSubWidget) items.get(getAdapterPosition() % items.size()), getAdapterPosition());
            }
        }

        private void onItemClick(View view) {
            if(clickListener != null){
                if(items.size() <= 0) return;
                clickListener.onBannerSelect((BannerSubWidget) items.get(getAdapterPosition() % items.size()), getAdapterPosition());
            }
        }
    }

    /**
     * This placeholder serves unknown view types, and onBindViewHolder matches none of its
     * branches for it.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}

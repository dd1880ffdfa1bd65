/*
 * Builds a shop feed: a vertical list where each row is one widget. A row is an auto-scrolling
 * carousel, a two- or three-column grid of tiles, a horizontal strip of tiles, or a locate-store
 * banner. getItemViewType takes each widget's type rank, and onCreateViewHolder maps it to a
 * layout and holder. Grid and strip rows host their own ShopSubWidgetAdapter, and the carousel
 * hosts a CarouselAdapter in a ViewPager2. onBindViewHolder hands each row its widget's sub-items
 * and sets header and view-more text. The shop listener is handed to nested adapters when a holder
 * is built, so set it before rows are created.
 */
package com.tornetro.futurepay.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.dto.ShopSubWidget;
import com.tornetro.futurepay.dto.ShopWidget;
import com.tornetro.futurepay.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class ShopWidgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnShopClickListener {

        void onViewMore(int position);

        void onShopClick(ShopSubWidget item, int widgetPosition, int itemPosition);
    }

    public interface OnCarouselImpressionListener {
        void onCarouselImpression(int position, ShopSubWidget widget, int widgetId, String widgetTitle, String widgetType);
    }

    public interface OnLocateStoreClickListener {
        void onLocateStoreClick();
    }

    /**
     * Backing list, public and replaced by setWidgets; each entry's getTypeRank decides its row
     * kind.
     */
    public List<ShopWidget> widgets;
    private final Context context;
    /**
     * When true, grid, strip and locate-store rows get 16dp side margins and carousel pages get
     * spacing; carousel rows get the side margins either way.
     */
    private boolean useMargins;
    private OnShopClickListener shopListener;
    private OnLocateStoreClickListener locateStoreListener;
    private OnCarouselImpressionListener carouselListener;

    public ShopWidgetAdapter(List<ShopWidget> widgets, Context context) {
        this.widgets = widgets;
        this.context = context;
    }

    public ShopWidgetAdapter(List<ShopWidget> widgets,
                             Context context,
                             boolean useMargins) {
        this(widgets, context);
        this.useMargins = useMargins;
    }

    /**
     * Casts the layout params to MarginLayoutParams; the params come from the RecyclerView parent
     * passed to inflate. Sets left and right to the same 16dp converted to pixels.
     */
    private void applyHorizontalMargins(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = UiHelper.dpToPx(context, 16);
        layoutParams.rightMargin = layoutParams.leftMargin;
    }

    @Override
    public int getItemCount() {
        return widgets.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                             int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        // Rank 1 is the carousel, 2 and 3 are grids, 4 is the horizontal strip and 5 is the
        // locate-store banner. Any other rank gets a bare View, which no bind branch touches.
        switch (viewType) {
            case 2:
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
                // Rank 3 switches to the 3x3 grid layout only when margins are on; without margins
                // both grid ranks use item_category and differ only in column count.
                if (useMargins) {
                    // add margin to the view
                    if (viewType == 3) {
                        view = LayoutInflater.from(context).inflate(R.layout.item_category_fm_3x3grid, parent, false);
                    }
                    applyHorizontalMargins(view);
                }
                holder = new CategoryGridViewHolder(view, viewType);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
                if (useMargins) {
                    // add margin to the view
                    applyHorizontalMargins(view);
                }
                holder = new CategoryLinearViewHolder(view, viewType);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_shop_carousel, parent, false);
                applyHorizontalMargins(view);
                holder = new CarouselViewHolder(view);
                break;
            case 5:
                view = LayoutInflater.from(context).inflate(R.layout.item_shop_locate_store, parent, false);
                if (useMargins) {
                    // add margin to the view
                    applyHorizontalMargins(view);
                }
                holder = new LocateStoreViewHolder(view);
                break;
            default:
                holder = new EmptyViewHolder(new View(context));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
            int position) {
        ShopWidget widget = widgets.get(position);
        if (holder instanceof CategoryGridViewHolder) {
            CategoryGridViewHolder viewHolder = (CategoryGridViewHolder) holder;
            viewHolder.bind(widget.subWidgets, widget.widgetId, position);
            // With no header the title is hidden. It is INVISIBLE rather than GONE when there is
            // button text, so it keeps its space in the row.
            if (TextUtils.isEmpty(widget.headerText)) {
                if (TextUtils.isEmpty(widget.buttonText)) {
                    viewHolder.titleView.setVisibility(View.GONE);
                } else {
                    viewHolder.titleView.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.titleView.setText(widget.headerText);
            }
            // The view-more link shows only when the widget has button text.
            if (TextUtils.isEmpty(widget.buttonText)) {
                viewHolder.viewMoreView.setVisibility(View.GONE);
            } else {
                viewHolder.viewMoreView.setVisibility(View.VISIBLE);
                viewHolder.viewMoreView.setText(widget.buttonText);
            }
        } else if (holder instanceof CategoryLinearViewHolder) {
            CategoryLinearViewHolder viewHolder = (CategoryLinearViewHolder) holder;
            viewHolder.bind(widget.subWidgets, widget.widgetId, position);
            // Same title and view-more rules as the grid case above.
            if (TextUtils.isEmpty(widget.headerText)) {
                if (TextUtils.isEmpty(widget.buttonText)) {
                    viewHolder.titleView.setVisibility(View.GONE);
                } else {
                    viewHolder.titleView.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.titleView.setText(widget.headerText);
            }
            if (TextUtils.isEmpty(widget.buttonText)) {
                viewHolder.viewMoreView.setVisibility(View.GONE);
            } else {
                viewHolder.viewMoreView.setVisibility(View.VISIBLE);
                viewHolder.viewMoreView.setText(widget.buttonText);
            }
        } else if (holder instanceof CarouselViewHolder) {
            CarouselViewHolder viewHolder = (CarouselViewHolder) holder;
            // Passes the widget's id, name and type so later page impressions can be reported
            // against this widget.
            viewHolder.bind(widget.subWidgets, widget.widgetId, widget.widgetName, widget.widgetType, position);
            // The carousel label has no view-more partner, so an empty header just removes it.
            if (TextUtils.isEmpty(widget.headerText)) {
                viewHolder.labelView.setVisibility(View.GONE);
            } else {
                viewHolder.labelView.setVisibility(View.VISIBLE);
                viewHolder.labelView.setText(widget.headerText);
            }
        }
    }

    public void setCarouselListener(OnCarouselImpressionListener carouselListener) {
        this.carouselListener = carouselListener;
    }

    public void setLocateStoreListener(OnLocateStoreClickListener locateStoreListener) {
        this.locateStoreListener = locateStoreListener;
    }

    public void setShopListener(OnShopClickListener shopListener) {
        this.shopListener = shopListener;
    }

    public void setWidgets(List<ShopWidget> widgets) {
        this.widgets = widgets;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return widgets.get(position).getTypeRank();
    }

    /**
     * One carousel row: a ViewPager2 of sub-items, a row of page dots, and an auto-scroll task
     * that a Handler runs and that schedules itself again.
     */
    class CarouselViewHolder extends RecyclerView.ViewHolder {

        private TextView labelView;
        private ViewPager2 pager;
        private LinearLayout dotsLayout;
        private CarouselAdapter carouselAdapter;
        private Handler handler = new Handler();
        /**
         * removeCallbacks matches this exact Runnable instance, so the field always has to hold
         * the task last posted; scheduleAutoScroll swaps it in before posting.
         */
        private Runnable autoScrollTask = () -> noOp();
        private String widgetTitle;
        private String widgetType;
        private int widgetId;

        CarouselViewHolder(@NonNull View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.tv_shop_by_category_label);
            pager = itemView.findViewById(R.id.viewPager);
            dotsLayout = itemView.findViewById(R.id.layoutDots);
            carouselAdapter = new CarouselAdapter(new ArrayList<>(), context);
            pager.setAdapter(carouselAdapter);
            pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    updateDots(dotsLayout, carouselAdapter.getItemCount(), position);
                    // Dots update on every page change. An impression is sent only when a listener
                    // is set and the carousel has items, which also keeps items.get in range.
                    if (carouselListener == null || carouselAdapter.items.size() <= 0) return;
                    int actualPosition = position;
                    carouselListener.onCarouselImpression(actualPosition, carouselAdapter.items.get(actualPosition), widgetId, widgetTitle, widgetType);
                }
            });
            // Pauses the auto-scroll while the row is off the window and resumes it on return.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Restarts auto-scroll with the current item count each time the row returns
                    // to the window.
                    scheduleAutoScroll(carouselAdapter.getItemCount());
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    handler.removeCallbacks(autoScrollTask);
                }
            });
            // Copies shopListener now, so a listener set after this row is built does not reach
            // its carousel pages.
            carouselAdapter.setListener(shopListener);
            if (useMargins) {
                // Keeps up to 3 pages built on each side of the current one and puts 16dp between
                // pages.
                pager.setOffscreenPageLimit(3);
                pager.setPageTransformer(new MarginPageTransformer(UiHelper.dpToPx(context, 16)));
            }
        }

        // Initial auto-scroll task does nothing
        private void noOp() {
        }

        /**
         * Rebuilds every dot on each call: one bullet TextView per item, all white, with the
         * selected one in circle_border. A count of 0 or 1 clears the dots and returns early.
         */
        private void updateDots(LinearLayout dotsLay, int adItemCount, int position) {
            dotsLay.removeAllViews();
            if (adItemCount <= 1) return;
            TextView[] dotsViews = new TextView[adItemCount];
            for (int i = 0; i < dotsViews.length; i++) {
                dotsViews[i] = new TextView(context);
                // Html.fromHtml with a flags argument exists only from API 24; older devices use
                // the one-argument form.
                if (Build.VERSION.SDK_INT >= 24) {
                    dotsViews[i].setText(Html.fromHtml("&#8226;", Html.FROM_HTML_MODE_LEGACY));
                } else {
                    dotsViews[i].setText(Html.fromHtml("&#8226;"));
                }
                // Unit 2 is scaled pixels, so each dot is a 25sp bullet.
                dotsViews[i].setTextSize(2, 25);
                dotsViews[i].setTextColor(ContextCompat.getColor(context, R.color.white));
                dotsLay.addView(dotsViews[i]);
            }
            // Highlights the selected dot only when the position falls inside the new dots.
            if (dotsViews.length > position) {
                dotsViews[position].setTextColor(ContextCompat.getColor(context, R.color.circle_border));
            }
        }

        /**
         * Cancels any pending step first, so at most one task is queued for this row. With 0 or 1
         * items nothing is posted and scrolling stops.
         */
        private void scheduleAutoScroll(final int itemCount) {
            handler.removeCallbacks(autoScrollTask);
            if (itemCount > 1) {
                // The count is captured in the task, so a later bind has to reschedule for a new
                // count to take effect.
                autoScrollTask = () -> advancePage(itemCount);
                handler.postDelayed(autoScrollTask, 3000L);
            }
        }

        /**
         * Moves one page ahead with animation, or wraps to the first page without animation. With
         * 3 items on page 2, nextPage is 3, which is not below 3, so it jumps to 0. It then queues
         * the next step 3 seconds later.
         */
        private void advancePage(int itemCount) {
            int nextPage = pager.getCurrentItem() + 1;
            if (nextPage >= itemCount) {
                pager.setCurrentItem(0, false);
            } else {
                pager.setCurrentItem(nextPage, true);
            }
            scheduleAutoScroll(itemCount);
        }

        void bind(List<ShopSubWidget> items, int widgetId, String widgetTitle, String
                widgetType, int position) {
            this.widgetId = widgetId;
            this.widgetTitle = widgetTitle;
            this.widgetType = widgetType;
            // The widget id becomes the sub-items' section id, and this row's position becomes the
            // parent index reported on clicks.
            carouselAdapter.updateItems(items, widgetId, position);
            // Dots reset to the first page and auto-scroll restarts with the new count.
            updateDots(dotsLayout, items.size(), 0);
            scheduleAutoScroll(items.size());
        }
    }

    class LocateStoreViewHolder extends RecyclerView.ViewHolder {

        LocateStoreViewHolder(@NonNull View itemView) {
            super(itemView);
            ImageView imageView = itemView.findViewById(R.id.iv_locate_store_fragment_shop);
            MaterialCardView materialCardView = itemView.findViewById(R.id.cv_locate_store_fragment_shop);
            materialCardView.setOnClickListener(this::onStoreClick);
            // Loads the banner image from the static_content format with a fixed file name, once
            // per holder rather than on every bind.
            Glide.with(context)
                    .load(context.getString(R.string.static_content, "locate-store.png"))
                    .into(imageView);
        }

        private void onStoreClick(View view) {
            // Read at click time, so a listener set after this row was built still takes effect.
            if (locateStoreListener == null) return;
            locateStoreListener.onLocateStoreClick();
        }
    }

    class CategoryGridViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView viewMoreView;
        private ShopSubWidgetAdapter adapter;

        CategoryGridViewHolder(@NonNull View itemView, int layoutType) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_shop_by_category_label);
            viewMoreView = itemView.findViewById(R.id.tv_view_more);

            RecyclerView recyclerView = itemView.findViewById(R.id.rv_shop_by_category);

            // Rank 2 gives two columns; any other rank reaching here gives three.
            int spanCount = layoutType == 2 ? 2 : 3;
            // Layout manager
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
            recyclerView.setLayoutManager(gridLayoutManager);

            // adapter
            adapter = new ShopSubWidgetAdapter(new ArrayList<>(), context, layoutType);
            recyclerView.setAdapter(adapter);
            // Copied at construction, like the carousel's listener, so setShopListener has to be
            // called before this row is created.
            adapter.setListener(shopListener);
            // view more click listener
            viewMoreView.setOnClickListener(this::onViewMoreClick);
        }

        private void onViewMoreClick(View view) {
            // Reports this row's position in the widget list, not the position of a sub-item.
            shopListener.onViewMore(getAdapterPosition());
        }

        /**
         * sectionId goes into tile image URLs, and position becomes the parent index in tile
         * clicks.
         */
        void bind(List<ShopSubWidget> items, int sectionId, int position) {
            adapter.updateItems(items, sectionId, position);
        }
    }


    /**
     * Shows rank-4 rows with the same layout as the grid but a horizontal LinearLayoutManager, so
     * tiles run sideways in a single line.
     */
    class CategoryLinearViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView viewMoreView;
        private ShopSubWidgetAdapter adapter;

        CategoryLinearViewHolder(@NonNull View itemView, int layoutType) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_shop_by_category_label);
            viewMoreView = itemView.findViewById(R.id.tv_view_more);

            RecyclerView recyclerView = itemView.findViewById(R.id.rv_shop_by_category);

            // Layout manager
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
                    RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            // adapter
            adapter = new ShopSubWidgetAdapter(new ArrayList<>(), context, layoutType);
            recyclerView.setAdapter(adapter);
            adapter.setListener(shopListener);
            // view more click listener
            viewMoreView.setOnClickListener(this::onViewMoreClick);
        }

        private void onViewMoreClick(View view) {
            shopListener.onViewMore(getAdapterPosition());
        }

        void bind(List<ShopSubWidget> items, int sectionId, int position) {
            adapter.updateItems(items, sectionId, position);
        }
    }

    /**
     * Used for unknown ranks; onBindViewHolder matches none of its branches, so the row stays
     * blank.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}

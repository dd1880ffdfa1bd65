/*
 * Backs a paged RecyclerView list. Each page of items is appended to an in-memory list, and one
 * footer row always follows the items. The footer shows a spinner while more pages may load. It
 * shows a message once the caller flags an error, an empty result or the end of the data, and it
 * reads those flags each time it is rebound.
 */
package ai.welraro.android.sdk.pagination;

import ai.welraro.android.sdk.WelraroResources;
import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.LayoutIds;
import ai.welraro.android.sdk.widget.WelraroTextView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@Keep
public abstract class BasePaginationAdapter<ITEM, LISTENER extends BasePaginationAdapter.BasePaginationAdapterListener> extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    protected static final int VIEW_TYPE_ITEM = 0;
    protected static final int VIEW_TYPE_LOADING = 1;
    /**
     * Loaded items in display order; positions 0 to size-1 map straight onto this list, and
     * position size is the footer.
     */
    protected List<ITEM> data;
    /**
     * These flags are read only by the footer's bind, so setting them redraws nothing until the
     * footer is rebound.
     */
    boolean hasMoreItems;
    String errorText;
    boolean noDataFound;
    protected LISTENER listener;
    /**
     * Last position the footer was bound at, kept so setNoDataFound can refresh that row; it stays
     * 0 until the first footer bind.
     */
    private int progressBarPosition;

    protected BasePaginationAdapter(LISTENER listener) {
        this.listener = listener;
        this.data = new ArrayList<>();
    }

    /**
     * With 10 items loaded, a page of 5 notifies positions 10 to 14 as inserted, and the footer
     * moves to 15.
     */
    public void addTransactionData(List<ITEM> data) {
        int currentPosition = this.data.size();
        this.data.addAll(data);
        notifyItemRangeInserted(currentPosition, data.size());
    }

    public ITEM getItemAtPosition(int position) {
        return data.get(position);
    }

    // One extra row for the progress / status footer
    @Override
    public int getItemCount() {
        return data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With no items, position 0 is the footer; otherwise any position at or past data.size()
        // is the footer.
        return ((data.size() == 0) || (position >= data.size())) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    protected String getTextForNoDataFoundCase(Context context) {
        return context.getString(WelraroResources.welraro_no_transaction_found);
    }

    protected String getTextForNoMoreDataCase(Context context) {
        return context.getString(WelraroResources.welraro_no_more_transactions);
    }

    public boolean hasData() {
        // A count of 1 is the footer alone, so this is true only when items are loaded.
        return getItemCount() != 1;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every position other than data.size() is cast to BasePaginationViewHolder, so item rows
        // must be built as that holder type.
        if (position == data.size()) {
            ((ProgressViewHolder) viewHolder).bind();
            progressBarPosition = position;
        } else {
            ((BasePaginationViewHolder) viewHolder).update(data.get(position), isSelected(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.view_progress, parent, false);
        return new ProgressViewHolder(view);
    }

    public void reset() {
        data.clear();
        clearSelection();
        noDataFound = false;
        errorText = null;
        notifyDataSetChanged();
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
    }

    public void setNoDataFound() {
        noDataFound = true;
        // Set the error text before calling this, so the rebound footer can show it instead of the
        // spinner.
        notifyItemChanged(progressBarPosition);
    }

    @Keep
    public interface BasePaginationAdapterListener {
        void onItemClicked(int position);
    }

    @Keep
    public abstract class BasePaginationViewHolder extends RecyclerView.ViewHolder {

        protected BasePaginationViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void update(ITEM item, boolean isSelected);
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        WelraroTextView progressStateText;
        ProgressBar progressBar;

        ProgressViewHolder(View itemView) {
            super(itemView);
            this.progressStateText = itemView.findViewById(IdRes.progress_state);
            this.progressBar = itemView.findViewById(IdRes.progress);
        }

        private void showTextState() {
            progressBar.setVisibility(View.GONE);
            progressStateText.setVisibility(View.VISIBLE);
        }

        // Shows the spinner, or replaces it with an error / empty / end-of-list message
        void bind() {
            // The spinner is hidden only when a message matches, checked in this order: the error
            // text under noDataFound, then the empty-list message, then the end-of-list message
            // once items exist and hasMoreItems is false.
            progressBar.setVisibility(View.VISIBLE);
            if (noDataFound && !TextUtils.isEmpty(errorText)) {
                progressStateText.setText(errorText);
                showTextState();
            } else if (noDataFound && data.size() == 0) {
                progressStateText.setText(getTextForNoDataFoundCase(progressStateText.getContext()));
                showTextState();
            } else if (data.size() != 0 && !hasMoreItems) {
                progressStateText.setText(getTextForNoMoreDataCase(progressStateText.getContext()));
                showTextState();
            }
        }
    }
}

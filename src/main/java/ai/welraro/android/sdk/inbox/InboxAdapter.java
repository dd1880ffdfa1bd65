/*
 * A RecyclerView adapter that shows a mixed list of banner rows and business rows, both built from
 * one layout and bound by one holder type. The list comes from the caller and is replaced whole
 * through setElements, which redraws every row. Each row's tap goes to the InboxItemListener given
 * at construction: a banner reports itself and its type name, and a business reports its via name,
 * name, id and row position.
 */
package ai.welraro.android.sdk.inbox;

import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.LayoutIds;
import ai.welraro.android.sdk.data.api.model.banner.BannerItem;
import ai.welraro.android.sdk.data.local.models.Business;
import ai.welraro.android.sdk.data.local.models.ChatModel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The inbox's rows: the banners, then a row for each business with its latest message and the
 * count of those unread.
 */
final class InboxAdapter extends RecyclerView.Adapter<BaseInboxViewHolder> {

    interface InboxItemListener {

        void onBannerClick(BannerItem data, String intentActionName);

        void onChatsDeletedForPosition(int position);

        void onItemClick(String formId, String formSource, int businessId, int position);
    }

    /** A banner's row. */
    static final class BannerElement implements InboxElement {

        final BannerItem banner;

        BannerElement(BannerItem banner) {
            this.banner = banner;
        }

        @Override
        public int getElementType() {
            return BANNER_TYPE;
        }
    }

    /** A business's row. */
    static final class ChannelElement implements InboxElement {

        final Business business;
        /**
         * Null when the business has no stored chat; the row then shows the business's preview
         * text instead.
         */
        final ChatModel lastChat;
        final int unreadCount;

        ChannelElement(Business business, ChatModel lastChat, int unreadCount) {
            this.business = business;
            this.lastChat = lastChat;
            this.unreadCount = unreadCount;
        }

        @Override
        public int getElementType() {
            return CHANNEL_TYPE;
        }
    }

    private final InboxItemListener listener;
    /**
     * Kept as the list passed in; replacing it through setElements is what tells the view to
     * redraw.
     */
    private List<InboxElement> elements;

    InboxAdapter(List<InboxElement> elements, InboxItemListener listener) {
        this.elements = elements;
        this.listener = listener;
    }

    void setElements(List<InboxElement> elements) {
        this.elements = elements;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return elements.get(position).getElementType();
    }

    @Override
    public int getItemCount() {
        return elements.size();
    }

    @Override
    public BaseInboxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout and gets a RowHolder, which is what lets
        // onBindViewHolder cast without a check.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.welraro_item_inbox, parent, false);
        return new RowHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(BaseInboxViewHolder holder, int position) {
        ((RowHolder) holder).bind(elements.get(position), position);
    }

    /** A row: its title, its text and, for a business, its unread count; a tap opens it. */
    static final class RowHolder extends BaseInboxViewHolder {

        private final TextView title;
        private final TextView text;
        private final TextView unread;

        RowHolder(View itemView, InboxItemListener listener) {
            super(itemView, listener);
            title = itemView.findViewById(IdRes.header);
            text = itemView.findViewById(IdRes.subheader);
            unread = itemView.findViewById(IdRes.tv_offers_count);
        }

        /**
         * The position is captured in the tap handler at bind time, so it names the row's position
         * as of its last bind.
         */
        void bind(InboxElement element, int position) {
            if (element instanceof BannerElement) {
                BannerItem banner = ((BannerElement) element).banner;
                title.setText(banner.getBannerName());
                text.setText(banner.getBusinessName());
                // Banner rows hide the unread badge, which a recycled business row may have left
                // visible.
                unread.setVisibility(View.GONE);
                itemView.setOnClickListener(view -> listener.onBannerClick(banner, banner.getBannerTypeName()));
                return;
            }
            ChannelElement channel = (ChannelElement) element;
            title.setText(channel.business.getName());
            text.setText(channel.lastChat != null ? channel.lastChat.getBody() : channel.business.getPreviewText());
            // The badge shows only for a positive count, for example 3 shows "3" and 0 hides it;
            // the text is set either way.
            unread.setVisibility(channel.unreadCount > 0 ? View.VISIBLE : View.GONE);
            unread.setText(String.valueOf(channel.unreadCount));
            // The business's via name goes as formId and its name as formSource.
            itemView.setOnClickListener(view -> listener.onItemClick(channel.business.getViaName(), channel.business.getName(),
                    channel.business.getId(), position));
        }
    }
}

/*
 * Builds the inbox's row list in one background job through SyncManager and hands it to the
 * listener. When withBanners is set, banners come first, in the store's order. After them comes
 * every active business, each paired with its last chat and its unread count.
 */
package ai.welraro.android.sdk.inbox;

import ai.welraro.android.sdk.data.api.model.banner.BannerItem;
import ai.welraro.android.sdk.data.local.models.Business;
import ai.welraro.android.sdk.data.local.models.ChatModel;
import ai.welraro.android.sdk.data.local.store.LocalDataStore;
import ai.welraro.android.sdk.sync.AsyncListener;
import ai.welraro.android.sdk.sync.SyncManager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the inbox's rows from the SDK's store in the background: the banners, when asked for,
 * then the active businesses, the latest conversation first.
 */
final class InboxUpdater {

    private InboxUpdater() {
    }

    static void updateInboxItems(boolean withBanners, Context context, AsyncListener<List<InboxElement>> listener) {
        SyncManager.execute(() -> {
            LocalDataStore store = LocalDataStore.getInstance();
            List<InboxElement> elements = new ArrayList<>();
            if (withBanners) {
                for (BannerItem banner : store.getBanners()) {
                    elements.add(new InboxAdapter.BannerElement(banner));
                }
            }
            Map<Integer, Integer> unread = store.getUnreadCounts();
            Map<Integer, ChatModel> lastChats = store.getLastChats();
            List<InboxAdapter.ChannelElement> channels = new ArrayList<>();
            for (Business business : store.getBusinesses()) {
                if (business.isActive()) {
                    // A business with no entry in the unread map gets a count of 0.
                    Integer count = unread.get(business.getId());
                    channels.add(new InboxAdapter.ChannelElement(business, lastChats.get(business.getId()), count == null ? 0 : count));
                }
            }
            // Comparing second with first sorts newest first: last chats at 9 and 5 put the 9
            // first. A business without a chat counts as 0 and so sinks to the end. List.sort is
            // stable, so ties keep the store's order.
            channels.sort((first, second) -> Long.compare(lastTime(second), lastTime(first)));
            elements.addAll(channels);
            return elements;
        }, listener);
    }

    private static long lastTime(InboxAdapter.ChannelElement channel) {
        return channel.lastChat == null ? 0 : channel.lastChat.getCreatedAt();
    }
}

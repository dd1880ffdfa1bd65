/*
 * Loads the customer's notifications, turns each into a NotificationItem with a deep link or an
 * intent, and publishes the list. loadNotificationsPage runs ReceiptFetchTask for one page and
 * remembers its callback; fetchNotifications runs ApiCallTask. Both report to onResponse. A
 * GetNotificationsResponse there replaces the list, and a DeleteNotificationResponse triggers
 * fetchNotifications with the remembered callback. onFailure replaces the list with an empty one.
 */
package com.tornetro.futurepay.ui.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.tornetro.futurepay.callback.FailableResponseListener;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.dto.NotificationItem;
import com.tornetro.futurepay.rpc.ApiCallTask;
import com.tornetro.futurepay.rpc.ReceiptFetchTask;
import com.tornetro.futurepay.util.CustomerPrefs;

import java.util.ArrayList;
import java.util.List;

import comms.getnotifications.GetNotificationsProto;
import comms.deletenotification.DeleteNotificationProto;

public class NotificationsViewModel extends AndroidViewModel implements FailableResponseListener {

    /**
     * Set by loadNotificationsPage and reused for the reload after a delete. It is still null if
     * no page load has run yet.
     */
    private MessageCallback callback;

    private final Application application;

    private final MutableLiveData<List<NotificationItem>> notifications;

    public NotificationsViewModel(Application application) {
        super(application);
        this.application = application;
        notifications = new MutableLiveData<>();
    }

    /**
     * A non-empty deep-link screen id wins, and the intent fields are then ignored. Otherwise a
     * non-empty intent screen id builds an intent, passing the notification id as a string
     * together with the banner id. If both ids are empty, the item gets neither. Timestamp and
     * label are copied in every case, and the response order is kept.
     */
    private List<NotificationItem> toNotificationItems(
            List<GetNotificationsProto.GetNotificationsResponse.NotificationResponseItem> items) {
        List<NotificationItem> notifications = new ArrayList<>();
        for(GetNotificationsProto.GetNotificationsResponse.NotificationResponseItem resItem : items) {
            NotificationItem item = new NotificationItem(resItem.getNotificationId(), resItem.getHeader(),
                    resItem.getContent(), resItem.getMultimediaUrl(), resItem.getDate(), resItem.getExtra());
            if(!TextUtils.isEmpty(resItem.getDeepLinkScreenId())) {
                item.buildDeepLink(resItem.getDeepLinkScreenId(), resItem.getDeepLinkIndex());
            } else if(!TextUtils.isEmpty(resItem.getIntentScreenId())) {
                item.buildIntent(resItem.getIntentScreenId(), resItem.getIntentIndex(),
                        String.valueOf(resItem.getNotificationId()), resItem.getBannerId());
            }
            item.timestamp = resItem.getTimestamp();
            item.label = resItem.getLabel();
            notifications.add(item);
        }
        return notifications;
    }

    public void loadNotificationsPage(int pageNo, MessageCallback callback) {
        new ReceiptFetchTask(this, callback, CustomerPrefs.getCustomerToken(application),
                CustomerPrefs.getCustomerId(application), pageNo).execute();
        this.callback = callback;
    }

    public void fetchNotifications(MessageCallback callback) {
        new ApiCallTask(this, callback, CustomerPrefs.getCustomerToken(application),
                CustomerPrefs.getCustomerId(application)).execute();
    }

    @Override
    public void onFailure(Throwable throwable) {
        notifications.setValue(new ArrayList<>());
    }

    public MutableLiveData<List<NotificationItem>> getNotifications() {
        return notifications;
    }

    @Override
    public void onResponse(Object object) {
        if(object instanceof GetNotificationsProto.GetNotificationsResponse) {
            GetNotificationsProto.GetNotificationsResponse receiptResponse =
                    (GetNotificationsProto.GetNotificationsResponse) object;
            notifications.setValue(toNotificationItems(receiptResponse.getItemsList()));
        }
        // A delete is handled by fetching the list again from the server, not by removing the item
        // from the current list.
        if(object instanceof DeleteNotificationProto.DeleteNotificationResponse) {
            DeleteNotificationProto.DeleteNotificationResponse receiptResponse =
                    (DeleteNotificationProto.DeleteNotificationResponse) object;
            fetchNotifications(callback);
        }
    }
}

/*
 * Represents one notification: server fields mapped by Gson, a display type worked out from which
 * optional fields are present, and navigation data attached later. buildDeepLink and buildIntent
 * fill deepLinkUri and intent after construction, so getIntent returns null until buildIntent has
 * run. compareTo orders items by their parsed date, newest first.
 */
package com.tornetro.futurepay.dto;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.tornetro.futurepay.util.DateUtils;

import java.text.ParseException;

public final class NotificationItem implements Comparable {

    public final int type;

    @SerializedName("id")
    private final int notificationId;

    @SerializedName("header")
    private final String header;

    @SerializedName("content")
    private final String content;

    @SerializedName("multimediaurl")
    private final String multimediaUrl;

    @SerializedName("date")
    private final String date;

    public final String extra;

    public Uri deepLinkUri;

    private Intent intent;

    /**
     * Stays false unless the eight-argument constructor sets it.
     */
    private boolean read;

    public String label;

    /** The web page the notification opens, when it names one. */
    public String webUrl;

    public String timestamp;

    public NotificationItem(int notificationId, String header, String content, String multimediaUrl, String date, String extra) {
        this.notificationId = notificationId;

        this.header = header;

        this.content = content;

        this.multimediaUrl = multimediaUrl;

        this.date = date;

        this.extra = extra;

        // Cleared here; the eight-argument constructor and buildDeepLink set it later. The type
        // then follows: no extra and no url gives 2, url only gives 1, extra only gives 4, and
        // both give 3.
        this.deepLinkUri = null;

        // 1..4 depending on whether extra and multimedia url are present
        type = TextUtils.isEmpty(extra)?(TextUtils.isEmpty(multimediaUrl)?2:1):(TextUtils.isEmpty(multimediaUrl)?4:3);
    }
    /**
     * Delegates first so that type is derived before read and deepLinkUri are set.
     */
    public NotificationItem(int notificationId, String header, String content, String multimediaUrl, String date, String extra, Uri deepLinkUri, boolean read) {
        this(notificationId,header,content,multimediaUrl,date,extra);

        this.read = read;

        this.deepLinkUri = deepLinkUri;
    }

    public String getHeader() {
        return header;
    }

    public void buildDeepLink(String screenId, String index){
        // A null or empty index becomes 0; for example, screen 5 with a null index gives
        // screen_id=5&index=0.
        deepLinkUri = Uri.parse("https://deeplink.example?screen_id="+screenId+"&index="+(index == null || TextUtils.isEmpty(index)?"0":index));
    }

    public void buildIntent(String screenId, String index, String id, String bannerId){
        intent = new Intent();

        intent.putExtra("screen_id",screenId);

        intent.putExtra("index_id",index);

        intent.putExtra("notification_id",id);

        // banner_id is added only when bannerId is non-null, non-empty and not the text 0, so
        // receivers find the extra absent otherwise.
        if(bannerId != null && !TextUtils.isEmpty(bannerId) && !bannerId.contentEquals("0"))
            intent.putExtra("banner_id",bannerId);

        // NEW_TASK lets the intent start an activity from a non-Activity context, and CLEAR_TASK,
        // which only works together with NEW_TASK, clears any existing task first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    public String getContent() {
        return content;
    }

    public String getMultimediaUrl() {
        return multimediaUrl;
    }

    public int compareDate(NotificationItem second){
        long first, second_long;
        // Both dates go through the shared DateUtils.dateTimeFormat; if either fails to parse, the
        // items compare as equal (0).
        try {
            second_long = DateUtils.dateTimeFormat.parse(second.getDate()).getTime();
            first = DateUtils.dateTimeFormat.parse(this.date).getTime();

        } catch (ParseException e) {
            return 0;
        }

        // Later dates sort first: if this item is dated 10:00 and the other 09:00, second_long <
        // first gives -1.
        if(second_long < first) return -1;
        if(second_long == first) return 0;
        return 1;
    }
    @Override
    public int compareTo(Object obj) {

        // The cast is unchecked, so comparing with anything other than a NotificationItem throws
        // ClassCastException.
        NotificationItem second = (NotificationItem) obj;

        return this.compareDate(second);
    }

    public String getDate() {
        return date;
    }

    public int getId() {
        return notificationId;
    }

    public Intent getIntent() {
        return intent;
    }

    public boolean isRead(){
        return read;
    }
}

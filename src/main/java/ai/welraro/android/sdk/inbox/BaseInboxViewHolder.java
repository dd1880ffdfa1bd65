/*
 * Base holder for inbox rows that keeps the inbox item listener for subclasses to call.
 */
package ai.welraro.android.sdk.inbox;

import android.view.View;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BaseInboxViewHolder extends RecyclerView.ViewHolder {
    /**
     * Source-only retention, so this annotation is discarded after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Keep
    @interface ViewType {}

    protected InboxAdapter.InboxItemListener listener;

    protected BaseInboxViewHolder(View itemView, InboxAdapter.InboxItemListener listener) {
        super(itemView);
        this.listener = listener;
    }
}

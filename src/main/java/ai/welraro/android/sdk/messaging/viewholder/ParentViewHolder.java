package ai.welraro.android.sdk.messaging.viewholder;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the chat, which holds what its element shows (text, buttons or a form).
 */
public class ParentViewHolder extends RecyclerView.ViewHolder {

    public final LinearLayout row;

    public ParentViewHolder(LinearLayout row) {
        super(row);
        this.row = row;
        int padding = (int) (8 * row.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}

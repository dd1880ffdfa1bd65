package ai.welraro.android.sdk.internal;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that is one line of text, padded 16dp all round.
 */
public class TextRowHolder extends RecyclerView.ViewHolder {

    public final TextView text;

    public TextRowHolder(ViewGroup parent) {
        super(new TextView(parent.getContext()));
        text = (TextView) itemView;
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
    }
}

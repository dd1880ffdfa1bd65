/*
 * Lists the option labels as white 18-size text rows and reports a tapped row's position to the
 * listener, which maps it back to a snooze time or to cancelling.
 */
package ai.welraro.android.sdk.reminder;

import ai.welraro.android.sdk.internal.TextRowHolder;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The call's options, a row each: the snooze times, then cancelling the reminder.
 */
class OptionsAdapter extends RecyclerView.Adapter<TextRowHolder> {

    /** Hears which option was chosen. */
    interface OptionListener {

        void selectOption(int position);
    }

    private final List<String> options;
    private final OptionListener listener;

    OptionsAdapter(List<String> options, boolean showSnooze, OptionListener listener) {
        this.options = options;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TextRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextRowHolder row = new TextRowHolder(parent);
        row.text.setTextColor(0xFFFFFFFF);
        // The size is in scaled pixels, the default unit for TextView.
        row.text.setTextSize(18);
        return row;
    }

    @Override
    public void onBindViewHolder(@NonNull TextRowHolder holder, int position) {
        holder.text.setText(options.get(position));
        // The holder's adapter position is read when the row is tapped rather than when it is
        // bound, so the index stays right if rows shift after binding.
        holder.itemView.setOnClickListener(view -> listener.selectOption(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return options.size();
    }
}

package ai.welraro.android.sdk.reminder;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The call's options, a row each: the snooze times, then cancelling the reminder.
 */
class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.OptionHolder> {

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
    public OptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setTextColor(0xFFFFFFFF);
        row.setTextSize(18);
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        return new OptionHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionHolder holder, int position) {
        ((TextView) holder.itemView).setText(options.get(position));
        holder.itemView.setOnClickListener(view -> listener.selectOption(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static class OptionHolder extends RecyclerView.ViewHolder {

        OptionHolder(TextView itemView) {
            super(itemView);
        }
    }
}

package ai.welraro.android.sdk.search.contacts;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts found, a name a row.
 */
class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactHolder> {

    /** Hears which row was tapped. */
    interface Listener {

        void onContactPosition(int position);
    }

    private final Listener listener;
    private final List<String> names = new ArrayList<>();

    ContactsAdapter(Listener listener) {
        this.listener = listener;
    }

    void addContact(JsonObject contact, String contactName) {
        names.add(contactName);
        notifyItemInserted(names.size() - 1);
    }

    /** The list starts afresh with this contact. */
    void updateContact(JsonObject contact, String contactName) {
        names.clear();
        names.add(contactName);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ContactHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        return new ContactHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactHolder holder, int position) {
        ((TextView) holder.itemView).setText(names.get(position));
        holder.itemView.setOnClickListener(view -> listener.onContactPosition(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static class ContactHolder extends RecyclerView.ViewHolder {

        ContactHolder(TextView itemView) {
            super(itemView);
        }
    }
}

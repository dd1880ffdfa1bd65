/*
 * Shows one row of text per name, in the order names were added, and tells its Listener the
 * position of a tapped row. addContact appends one name and animates only that row, while
 * updateContact replaces the whole list with a single name and redraws every row.
 */
package ai.welraro.android.sdk.search.contacts;

import ai.welraro.android.sdk.internal.TextRowHolder;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts found, a name a row.
 */
class ContactsAdapter extends RecyclerView.Adapter<TextRowHolder> {

    /** Hears which row was tapped. */
    interface Listener {

        void onContactPosition(int position);
    }

    private final Listener listener;
    /**
     * Backs both getItemCount and binding: the entry at index i is the text of row i.
     */
    private final List<String> names = new ArrayList<>();

    ContactsAdapter(Listener listener) {
        this.listener = listener;
    }

    void addContact(JsonObject contact, String contactName) {
        names.add(contactName);
        // The new name is always last, so its index is size minus one; after a third add, row 2 is
        // inserted.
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
    public TextRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull TextRowHolder holder, int position) {
        holder.text.setText(names.get(position));
        // The position is read when the row is tapped, not when it is bound, so a row moved by
        // later inserts reports where it is now.
        holder.itemView.setOnClickListener(view -> listener.onContactPosition(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }
}

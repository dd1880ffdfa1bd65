package ai.welraro.android.sdk.search;

import ai.welraro.android.sdk.WelraroResources;
import ai.welraro.android.sdk.data.api.QueryResults;
import ai.welraro.android.sdk.internal.TextRowHolder;

import androidx.annotation.NonNull;

/**
 * The results of a search the user may also answer in their own words: a first row asks the
 * assistant with what is typed.
 */
class LinkPaybackPresenter extends QueryResultsAdapter {

    private boolean freeFormShown;

    void showFreeFormOption() {
        freeFormShown = true;
        notifyDataSetChanged();
    }

    void hideFreeFormOption() {
        freeFormShown = false;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull TextRowHolder holder, int position) {
        if (freeFormShown && position == 0) {
            String askAssistant = holder.itemView.getContext().getString(WelraroResources.ask_assistant);
            holder.text.setText(askAssistant + ": " + query);
            holder.itemView.setOnClickListener(view -> listener.onResultSelected(new QueryResults(askAssistant)));
        } else {
            super.onBindViewHolder(holder, freeFormShown ? position - 1 : position);
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (freeFormShown ? 1 : 0);
    }
}

/*
 * Lists share targets one row each, in the order of the list it is given, labelling each row
 * through the click listener and passing a tapped row's target to it. The list is held as passed,
 * so a caller that changes it must notify the adapter.
 */
package ai.welraro.android.sdk.share;

import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.LayoutIds;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The apps the user can share with, by name; a tap shares with that app.
 */
class ShareTargetAdapter extends RecyclerView.Adapter<ShareTargetAdapter.TargetHolder> {

    private final List<ResolveInfo> targets;
    private final ShareTargetClickListener listener;

    ShareTargetAdapter(List<ResolveInfo> targets, Intent shareIntent, ShareTargetClickListener listener) {
        this.targets = targets;
        this.listener = listener;
    }

    @Override
    public TargetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout parameters but not attached, because
        // RecyclerView adds the row itself.
        return new TargetHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.welraro_item_share_target, parent, false));
    }

    @Override
    public void onBindViewHolder(TargetHolder holder, int position) {
        ResolveInfo target = targets.get(position);
        holder.name.setText(listener.label(target));
        // Captures the bound target rather than a position, so a tap starts the app shown in that
        // row at bind time.
        holder.itemView.setOnClickListener(view -> listener.onTargetClicked(target));
    }

    @Override
    public int getItemCount() {
        return targets.size();
    }

    static final class TargetHolder extends RecyclerView.ViewHolder {

        final TextView name;

        TargetHolder(View itemView) {
            super(itemView);
            // The label goes into the row's view with id header, so the row layout must contain
            // that id or name is null.
            name = itemView.findViewById(IdRes.header);
        }
    }
}

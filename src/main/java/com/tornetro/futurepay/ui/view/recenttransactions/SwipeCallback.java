/*
 * Lets rows be swiped but never dragged, and puts a swiped row back by redrawing the adapter that
 * is in use.
 */
package com.tornetro.futurepay.ui.view.recenttransactions;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** The list's swipes, whose directions the list sets per touched row; a swiped row is drawn back. */
class SwipeCallback extends ItemTouchHelper.SimpleCallback {
    private final RecentTransactionsFragment fragment;

    SwipeCallback(RecentTransactionsFragment fragment, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
        this.fragment = fragment;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning false refuses every move, so rows are never reordered.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The fragment shows either the paged or the plain adapter, so the one in use is redrawn.
        // Its data is unchanged, so the swiped row comes back into place.
        if (fragment.usePaging) {
            fragment.pagedAdapter.notifyDataSetChanged();
        } else {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}

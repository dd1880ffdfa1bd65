/*
 * Lets the user reorder a wallet's rows by vertical drag and then send the new order through
 * PriorityUpdateRequest. onCreateView builds the list, attaches DragDropCallback and asks the
 * shared WalletsViewModel to load wallets; when loading completes, loadPriorities fills the
 * adapter and may show first-run tutorial overlays. Seen flags stored in CustomerPrefs decide
 * whether each overlay appears. While an overlay shows, updateLoadingState disables the buttons,
 * the checkbox and dragging, and the host Toggleable is enabled; dismissing reverses both. A save
 * reply arrives in onResponse, which shows its message and pops the back stack.
 */
package com.tornetro.futurepay.ui.view.walletspriority;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.adapter.WalletListAdapter;
import com.tornetro.futurepay.customes.FPLoadingFragment;
import com.tornetro.futurepay.callback.IntPairMatcher;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.callback.Toggleable;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.ui.viewmodel.WalletsViewModel;
import com.tornetro.futurepay.util.CustomerPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WalletPriorityFragment extends FPLoadingFragment implements ResponseListener {
    /**
     * Told to enable while a tutorial overlay is shown and to disable when it is dismissed; calls
     * are skipped when the host does not implement Toggleable.
     */
    private Toggleable callbacks;
    /**
     * Read from the "wallet_id" argument in onCreate; stays null when no arguments were given.
     */
    private String walletId;

    private RecyclerView subWalletsList;
    private Button cancelButton;
    private Button saveButton;
    /**
     * Assigned only in setupTutorials, which runs only for a non-empty list. onMove can fire only
     * when rows exist, so showSaveTutorial finds this field set.
     */
    private RelativeLayout saveTutorialLayout;

    private CheckBox defaultPriorityCheckBox;

    private WalletsViewModel viewModel;
    private NavController navController;

    private WalletListAdapter priorityAdapter;

    /**
     * Kept so that updateLoadingState can stop new drags by setting drag directions to 0 and allow
     * them again with UP|DOWN.
     */
    private ItemTouchHelper.SimpleCallback touchCallback;

    /**
     * Clamps the dragged row inside the list's height, swaps the row card's background while
     * drawing, and reports each move to the IntPairMatcher passed in, which is the adapter.
     */
    private class DragDropCallback extends ItemTouchHelper.SimpleCallback {
        private IntPairMatcher moveListener;

        public DragDropCallback(int dragDirs, int swipeDirs, IntPairMatcher moveListener) {
            super(dragDirs, swipeDirs);
            this.moveListener = moveListener;
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Example: with a list 1000 high, a row 200 high at top 700 and dY 200, newY is 900
            // and boundsY is 1100, so dY becomes 1000-200-700 = 100 and the row's bottom stops at
            // the list's bottom edge. A newY below 0 resets dY to 0.
            float newY = viewHolder.itemView.getTop() + dY;
            float boundsY = viewHolder.itemView.getHeight() + newY;
            if (newY < 0) {
                dY = 0;
            } else if(boundsY > recyclerView.getHeight()) {
                dY = recyclerView.getHeight() - viewHolder.itemView.getHeight() - viewHolder.itemView.getTop();
            }

            View view = viewHolder.itemView.findViewById(R.id.priority_card_view);
            // setBackground needs API 16, so older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.priority_selected_item_bg));
            } else {
                view.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.priority_selected_item_bg));
            }

            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        /**
         * Swiping is off because the callback is built with swipe directions 0.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // no-op
        }

        /**
         * Runs in the draw-over pass after onChildDraw and sets the row card to the unselected
         * background.
         */
        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            View view = viewHolder.itemView.findViewById(R.id.priority_card_view);
            view.setBackgroundColor(getResources().getColor(R.color.blue2));

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.priority_unselected_item_bg));
            } else {
                view.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.priority_unselected_item_bg));
            }

            super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            int sourcePosition = source.getAdapterPosition();
            int targetPosition = target.getAdapterPosition();
            moveListener.matches(sourcePosition, targetPosition);
            showSaveTutorial();
            return true;
        }
    }

    /**
     * Shows the save tutorial until its OK button stores the seen flag; while it is visible the
     * controls and dragging stay disabled.
     */
    private void showSaveTutorial() {
        if (!CustomerPrefs.getBoolean(getContext(), "app_details", "tut_sub_wallet_priority_save_button_seen")) {
            saveTutorialLayout.setVisibility(View.VISIBLE);
            updateLoadingState(false);
            if (callbacks != null)
                callbacks.setEnabledState(true);
        }
    }

    /**
     * The drag-drop overlay appears only while its seen flag is false, but both OK buttons are
     * wired either way.
     */
    private void setupTutorials(View view) {
        RelativeLayout dragDropTutorialLayout = view.findViewById(R.id.rl_tut_drag_drop_save_fragment_change_priority_wallet);
        Button dragDropOkay = view.findViewById(R.id.btn_okay_tut_drag_drop_fragment_change_priority_wallet);
        saveTutorialLayout = view.findViewById(R.id.rl_tut_save_fragment_change_priority_wallet);
        Button saveOkay = view.findViewById(R.id.btn_okay_tut_save_fragment_change_priority_wallet);

        if (!CustomerPrefs.getBoolean(getContext(), "app_details", "tut_sub_wallet_priority_drag_drop_seen")) {
            dragDropTutorialLayout.setVisibility(View.VISIBLE);
            updateLoadingState(false);
            if (callbacks != null)
                callbacks.setEnabledState(true);
        }

        dragDropOkay.setOnClickListener(view1 -> dismissDragDropTutorial(dragDropTutorialLayout, view1));
        saveOkay.setOnClickListener(view1 -> dismissSaveTutorial(view1));
    }

    /**
     * Stores the seen flag so the overlay does not return, hides it, and undoes the disabling done
     * when it was shown.
     */
    private void dismissDragDropTutorial(RelativeLayout layout, View view) {
        CustomerPrefs.putBoolean(getContext(), "app_details", "tut_sub_wallet_priority_drag_drop_seen", true);
        layout.setVisibility(View.GONE);
        updateLoadingState(true);
        if (callbacks != null)
            callbacks.setEnabledState(false);
    }

    /**
     * By default the priority string is the adapter's joined wallet ids in their dragged order.
     * With the default box checked it is the view model's default priority sorted ascending
     * instead, e.g. [3, 1, 2] becomes "1,2,3". Collections.sort reorders the returned list in
     * place.
     */
    private void savePriority(com.tornetro.futurepay.ui.view.walletspriority.PriorityUpdateRequest updateRequest, View view) {
        String formatter = priorityAdapter.joinedWalletIds();
        if (defaultPriorityCheckBox.isChecked()) {
            List<Integer> wallets = viewModel.getDefaultPriority();
            Collections.sort(wallets);
            formatter = TextUtils.join(",", wallets);
        }
        // This fragment is the listener, so the reply arrives in onResponse.
        updateRequest.execute(this, walletId, formatter);
    }

    /**
     * false disables both buttons, the checkbox, the list and dragging; true restores all of them.
     */
    private void updateLoadingState(boolean enabled) {
        cancelButton.setClickable(enabled);
        saveButton.setClickable(enabled);
        cancelButton.setEnabled(enabled);
        saveButton.setEnabled(enabled);
        defaultPriorityCheckBox.setEnabled(enabled);
        subWalletsList.setEnabled(enabled);
         if(touchCallback != null) {
             touchCallback.setDefaultDragDirs(enabled ? (ItemTouchHelper.UP | ItemTouchHelper.DOWN) : 0);
         }
    }

    private void dismissSaveTutorial(View view) {
        CustomerPrefs.putBoolean(getContext(), "app_details", "tut_sub_wallet_priority_save_button_seen", true);
        saveTutorialLayout.setVisibility(View.GONE);
        updateLoadingState(true);
        if (callbacks != null) {
            callbacks.setEnabledState(false);
        }
    }

    private void navigateBack(View view) {
        navController.navigate(R.id.action_from_wallet_priority);
    }

    /**
     * Selects the wallet named by walletId in the view model, then copies its displayed wallets
     * into the adapter. The LiveData value must be non-null here, because copying null throws.
     */
    private void loadPriorities(View view) {
        viewModel.selectWallet(viewModel.findWallet(walletId));
        List wallets = new ArrayList<>(viewModel.getDisplayedWallets().getValue());
        priorityAdapter.setWallets(wallets);

        if (wallets.size() > 0)
            setupTutorials(view);
    }

    /**
     * The message is shown before the pop; showMessage drops it if the view is already gone.
     */
    public void handlePriorityResponse(prepaid.setpriority.SetPriorityProto.PriorityResponse response) {
        showMessage(response.getMessage());
        navController.popBackStack();
    }

    @Override
    public void showMessage(String s) {
        // Null or empty messages are ignored, and so is any message once the view is detached.
        if (s != null && !TextUtils.isEmpty(s) && getView() != null)
            Snackbar.make(getView(), s, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Toggleable)
            callbacks = (Toggleable) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            walletId = getArguments().getString("wallet_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same activity-scoped view model as the wallets list, so wallets loaded there are shared
        // here.
        ViewModelDbFactory factory = new ViewModelDbFactory(getActivity().getApplication(), AppDatabase.getInstance(getContext()));
        viewModel = ViewModelProviders.of(getActivity(), factory).get(WalletsViewModel.class);
        // Built once per view with the stored customer token and customer id as its two fixed
        // values; every save click reuses it.
        PriorityUpdateRequest priorityUpdateRequest = new PriorityUpdateRequest(this, CustomerPrefs.getCustomerToken(getContext()), CustomerPrefs.getCustomerId(getContext()));
        navController = NavHostFragment.findNavController(this);

        View view = inflater.inflate(R.layout.fragment_change_priority_wallet, container, false);

        subWalletsList = view.findViewById(R.id.rv_sub_wallets_fragment_change_priority_wallet);
        cancelButton = view.findViewById(R.id.btn_cancel_fragment_change_priority_wallet);
        saveButton = view.findViewById(R.id.btn_save_fragment_change_priority_wallet);
        defaultPriorityCheckBox = view.findViewById(R.id.cb_default_priority_fragment_change_priority_wallet);

        ImageView saveImageView = view.findViewById(R.id.iv_save_priority);
        ImageView dragDropImageview = view.findViewById(R.id.drag_drop);

        priorityAdapter = new WalletListAdapter(getContext(), new ArrayList<>());
        subWalletsList.setAdapter(priorityAdapter);
        subWalletsList.setLayoutManager(new LinearLayoutManager(getContext()));

        // Allows up and down drags only, no swipes; the adapter serves as the move matcher.
        touchCallback = new DragDropCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0, priorityAdapter);
        new ItemTouchHelper(touchCallback).attachToRecyclerView(subWalletsList);
        // The views and touchCallback are assigned before this call because the completion
        // callback leads to updateLoadingState, which uses the views without null checks.
        viewModel.loadWallets(this, null, loaded -> loadPriorities(view));

        saveButton.setOnClickListener(view1 -> savePriority(priorityUpdateRequest, view1));
        cancelButton.setOnClickListener(view1 -> navigateBack(view1));

        // static_content is a format string that is filled with the image file name.
        Glide
                .with(getContext())
                .load(getString(R.string.static_content, "save_priority.png"))
                .into(saveImageView);
        Glide
                .with(getContext())
                .load(getString(R.string.static_content, "drag_drop.png"))
                .into(dragDropImageview);

        return view;
    }

    @Override
    public void onResponse(Object response) {
        // The raw listener receives Object; any response other than a PriorityResponse throws
        // ClassCastException here.
        handlePriorityResponse((prepaid.setpriority.SetPriorityProto.PriorityResponse) response);
    }
}

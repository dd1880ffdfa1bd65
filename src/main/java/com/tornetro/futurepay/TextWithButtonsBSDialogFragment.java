/*
 * Shows a bottom sheet with an optional icon, title, message and two buttons, plus an optional
 * shop-online row. The static factories write display values into the argument Bundle. onCreate
 * copies those values into fields, and onViewCreated applies them to the inflated layout, so the
 * views reflect only what the Bundle carried. Each button click runs its listener, if one is set,
 * and then dismisses the sheet. The shop-online row logs an analytics event with the wallet id and
 * navigates home to a tab.
 */
package com.tornetro.futurepay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;

public class TextWithButtonsBSDialogFragment extends BottomSheetDialogFragment {
    private String message;
    private String title;
    private DialogInterface.OnClickListener rightClickListener;
    private DialogInterface.OnClickListener leftClickListener;
    private TextView contentText;
    private TextView rightButton;
    private TextView leftButton;
    private TextView titleView;
    private String rightButtonText;
    private String leftButtonText;
    /**
     * Drawable resource id; 0 hides the icon and moves the title to start alignment.
     */
    private int iconRes;
    private ImageView iconView;
    /**
     * Color resource ids; 0 leaves the color set in the layout.
     */
    private int titleColor;
    private int messageColor;
    private boolean showShopOnline;
    private String walletId;

    /**
     * Same as newInstance, plus a title color resource id. The keys btn_rt and btn_lt carry the
     * right and left button texts.
     */
    public static BottomSheetDialogFragment newInstanceWithTitleColor(String msg, String title, int icon,
                                                                      String rightButtonText, String leftButtonText, int titleColor) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        args.putString("btn_rt", rightButtonText);
        args.putString("btn_lt", leftButtonText);
        args.putInt("icon", icon);
        args.putInt("title_color", titleColor);
        TextWithButtonsBSDialogFragment fragment = new TextWithButtonsBSDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Same as newInstance, plus the flag that shows the shop-online row and the wallet id sent
     * with its click event.
     */
    public static BottomSheetDialogFragment newInstanceWithShopOnline(String msg, String title, int icon,
                                                                      String rightButtonText, String leftButtonText, boolean showShopOnline, String walletId) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        args.putString("btn_rt", rightButtonText);
        args.putString("btn_lt", leftButtonText);
        args.putInt("icon", icon);
        args.putBoolean("show_shop_online", showShopOnline);
        args.putString("wallet_id", walletId);
        TextWithButtonsBSDialogFragment fragment = new TextWithButtonsBSDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The keys written here must match those read in onCreate. A null button text keeps that
     * button's layout text, and a null left text also leaves the left button's layout visibility
     * unchanged.
     */
    public static TextWithButtonsBSDialogFragment newInstance(String msg, String title, int icon,
                                                              String rightButtonText, String leftButtonText) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        args.putString("btn_rt", rightButtonText);
        args.putString("btn_lt", leftButtonText);
        args.putInt("icon", icon);
        TextWithButtonsBSDialogFragment fragment = new TextWithButtonsBSDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
    private void onAddMoneyClicked(View view) {
        PayloadBuilder payload = new PayloadBuilder()
                .putAttrString("fp_source", "Add money success");
        String walletId = this.walletId;
        // A null or empty wallet id leaves out the wallet attribute, so the event carries only the
        // source.
        if (walletId != null && !TextUtils.isEmpty(walletId)) {
            payload.putAttrString("fp_format_wallet_name", this.walletId);
        }
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_shop_initiated_click", payload);
        // Passes tab index 4 to the home navigation. The cast requires the host activity to be an
        // AppCompatActivity.
        UiHelper.navigateHomeToTab((AppCompatActivity) getActivity(), 4);
    }
    private void onRightButtonClicked(View view) {
        if (rightClickListener != null) {
            // Listeners receive a null dialog and index 0, so they cannot rely on either argument.
            rightClickListener.onClick(null, 0);
        }
        // Dismisses even when no listener is set, so the button always closes the sheet.
        dismiss();
    }
    private void onLeftButtonClicked(View view) {
        if (leftClickListener != null) {
            leftClickListener.onClick(null, 0);
        }
        dismiss();
    }
    public void setRightClickListener(DialogInterface.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default: null strings, 0 resource ids and false.
        if (getArguments() != null) {
            message = getArguments().getString("msg");
            title = getArguments().getString("title");
            rightButtonText = getArguments().getString("btn_rt");
            leftButtonText = getArguments().getString("btn_lt");
            iconRes = getArguments().getInt("icon");
            titleColor = getArguments().getInt("title_color");
            messageColor = getArguments().getInt("message_color");
            showShopOnline = getArguments().getBoolean("show_shop_online");
            walletId = getArguments().getString("wallet_id");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bottom_sheet_dialog_title_with_button, container, false);
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        contentText = view.findViewById(R.id.tv_content);
        rightButton = view.findViewById(R.id.tv_right);
        leftButton = view.findViewById(R.id.tv_left);
        titleView = view.findViewById(R.id.tv_title);
        iconView = view.findViewById(R.id.iv_icon_bs);
        ViewGroup shopOnlineLayout = view.findViewById(R.id.layout_shop_online);
        leftButton.setOnClickListener(view1 -> onLeftButtonClicked(view1));
        rightButton.setOnClickListener(view1 -> onRightButtonClicked(view1));
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        } else {
            // Without an icon the title is aligned to the start.
            iconView.setVisibility(View.GONE);
            // A horizontal bias of 0.0 pins the title to its start constraint; the cast assumes
            // the title's parent is a ConstraintLayout.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.horizontalBias = 0.0F;
            titleView.setLayoutParams(layoutParams);
        }
        if (titleColor != 0) {
            // titleColor is a color resource id, resolved against the fragment's current context.
            titleView.setTextColor(ContextCompat.getColor(getContext(), titleColor));
        }
        if (messageColor != 0) {
            contentText.setTextColor(ContextCompat.getColor(getContext(), messageColor));
        }
        // The left button is made visible only when text is supplied; otherwise it keeps its
        // visibility from the layout.
        if (leftButtonText != null) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftButtonText);
        }
        if (rightButtonText != null) {
            rightButton.setText(rightButtonText);
        }
        if (message != null) {
            contentText.setText(message);
        }
        // A null title removes the title view with GONE, so it takes no space.
        if (title != null) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // The row gets its click handler only when showShopOnline is true; otherwise it stays as
        // the layout defines it.
        if (showShopOnline) {
            shopOnlineLayout.setVisibility(View.VISIBLE);
            shopOnlineLayout.setOnClickListener(view1 -> onAddMoneyClicked(view1));
        }
    }
}

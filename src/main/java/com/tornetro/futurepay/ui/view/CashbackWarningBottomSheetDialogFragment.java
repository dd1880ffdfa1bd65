/*
 * Shows a bottom sheet warning about cashback. onCreate reads the message and title from the "msg"
 * and "title" arguments. onViewCreated binds them to the inflated layout and colors the rupee
 * amount in the message orange. The OK text only dismisses the sheet. The shop-online row logs a
 * MoEngage event tagged "Cashback reminder" and switches the home screen to tab index 4.
 */
package com.tornetro.futurepay.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;

public class CashbackWarningBottomSheetDialogFragment extends
        RoundedBottomSheetDialogFragment {
    private TextView contentText, okButton, titleText;
    private String message, title;

    /**
     * Tracks the shop click and opens the shop tab
     * @param view reference of view clicked
     */
    private void onShopOnlineClick(View view) {
        PayloadBuilder attributes = new PayloadBuilder()
                .putAttrString("fp_source", "Cashback reminder");
        MoEngageTracker.trackEvent(FPApplication.getInstance(),
                "fp_shop_initiated_click", attributes);
        // The host activity is cast to AppCompatActivity, so this sheet must be shown from one.
        UiHelper.navigateHomeToTab((AppCompatActivity) getActivity(),
                4);
    }

    /**
     * execute when Ok button clicked
     * @param view clicked view
     */
    private void onOkClick(View view) {
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            message = getArguments().getString("msg");
            title = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the dialog adds the returned view to its own window.
        return inflater.
                inflate(R.layout.fragment_cashback_expiry_warning, container,
                        false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        contentText = view.findViewById(R.id.tv_content);
        okButton = view.findViewById(R.id.tv_ok);
        titleText = view.findViewById(R.id.tv_title);
        ViewGroup shopOnlineLayout = view.findViewById(R.id.layout_shop_online);
        okButton.setOnClickListener(this::onOkClick);
        if(message != null) {
            //highlight the amount that follows the rupee sign
            int start = message.indexOf("\u20b9");
            // The amount runs from the rupee sign to the next space or the end of the message. E.g. "Use ₹50
            // now" gives start 4 and end 7, coloring "₹50".
            int end = message.indexOf(" ", start);
            // With no space after the amount, e.g. "Pay ₹50", the span runs to the end of the
            // message.
            if (end == -1) {
                end = message.length();
            }
            SpannableString spannable = new SpannableString(message);
            // Without a rupee sign, start is -1 and no span is set, so the message shows plain.
            // The earlier search from -1 is treated by Java as a search from 0, and its result
            // goes unused.
            if (start != -1) {
                spannable.setSpan(new ForegroundColorSpan(
                                ContextCompat.getColor(getContext(), R.color.orange)), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            contentText.setText(spannable);
        }
        // A null title leaves the title text that the layout defines.
        if(title != null) {
            titleText.setText(title);
        }
        shopOnlineLayout.setOnClickListener(this::onShopOnlineClick);
    }
}

/*
 * A non-cancellable one-button dialog that shows a string resource. The message resource and
 * whether to close after the action are stored in the fragment arguments. The click listener is
 * kept only in a field; when it is absent, as after the framework recreates the fragment, the
 * button just closes the dialog. For the account-locked message, the customer care number inside
 * the text becomes a link that opens the dialer.
 */
package com.tornetro.futurepay.customes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tornetro.futurepay.R;

public class SingleActionDialogFragment extends DialogFragment {
    private String message;
    private int messageResource;
    /**
     * Not kept in the arguments, so it is null after the fragment is recreated.
     */
    private View.OnClickListener clickListener;
    private boolean dismissAfterClick;

    public static SingleActionDialogFragment newInstance(int messageId, View.OnClickListener clickListener) {
        Bundle bundle = new Bundle();
        bundle.putInt("message_resource", messageId);
        SingleActionDialogFragment fragment = new SingleActionDialogFragment();
        fragment.setArguments(bundle);
        fragment.setClickListener(clickListener);
        return fragment;
    }

    public static SingleActionDialogFragment newInstance(int messageId, View.OnClickListener clickListener, boolean dismissAfterClick) {
        Bundle bundle = new Bundle();
        bundle.putInt("message_resource", messageId);
        // Only this overload stores the flag; the other leaves it absent, which reads as false, so
        // the dialog stays open after the listener runs.
        bundle.putBoolean("dismiss_after_click", dismissAfterClick);
        SingleActionDialogFragment fragment = new SingleActionDialogFragment();
        fragment.setArguments(bundle);
        fragment.setClickListener(clickListener);
        return fragment;
    }

    private void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    private void onDismissClick(View view) {
        dismiss();
    }

    // Makes the customer care number inside the message open the dialer
    private void setupBlockedMessage(TextView textView) {
        String message = getString(R.string.customer_blocked);
        String customerCareNumber = getString(R.string.customer_care_no);

        SpannableString string = new SpannableString(message);

        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent dial = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in; no call is placed
                // until the user confirms there.
                dial.setData(Uri.parse("tel:"+customerCareNumber));
                startActivity(dial);
            }
        };

        // The number text must appear inside the message, or indexOf returns -1 and setSpan
        // rejects the negative start. Example: message "Call 1800 now" and number "1800" give
        // start 5 and end 9.
        int start = message.indexOf(customerCareNumber);
        int end = start + customerCareNumber.length();

        string.setSpan(clickable, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(string);
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void onActionClick(View view) {
        // The listener runs first; the dialog then closes only when dismissAfterClick is set, and
        // otherwise closing is left to the listener.
        clickListener.onClick(view);
        if (dismissAfterClick) dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Only fragments created with arguments are made non-cancellable, so the back key
            // cannot close them.
            setCancelable(false);
            message = getArguments().getString("message");
            // getInt returns 0 when the key is missing, and onCreateView treats 0 as no resource.
            messageResource = getArguments().getInt("message_resource");
            dismissAfterClick = getArguments().getBoolean("dismiss_after_click");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_single_action_with_text, container);
        TextView textView = view.findViewById(R.id.tv_message_dialog_single_action);
        Button btnOk = view.findViewById(R.id.btn_ok_dialog_single_action);

        if (message != null) {
            textView.setText(message);
        }

        // A resource, when present, replaces any plain message set above; the locked-account
        // resource is built by setupBlockedMessage so its number can be tapped.
        if (messageResource != 0) {
            if (messageResource == R.string.customer_blocked)
                setupBlockedMessage(textView);
            else
                textView.setText(messageResource);
        }

        View.OnClickListener listener;

        if (clickListener != null)
            listener = this::onActionClick;
        else
            listener = this::onDismissClick;
        btnOk.setOnClickListener(listener);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

}

/*
 * A dialog with an optional title, a message and two buttons. The title, message and button labels
 * travel in the fragment arguments, while both button listeners and the optional dismiss listener
 * live only in fields set by the factory. Each button requests dismissal and then calls its
 * listener if one was given. The dismiss listener hears about every dismissal, whatever caused it.
 * A fragment restored from saved state dismisses itself at once.
 */
package com.tornetro.futurepay.customes;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.DialogCallbacks.ButtonClickListener;
import com.tornetro.futurepay.callback.DialogCallbacks.DialogDismissListener;

public class TwoActionsDialogFragment extends DialogFragment {
    private String title;
    private String message;
    private String blueButtonText;
    private ButtonClickListener blueListener;
    private String greyButtonText;
    private ButtonClickListener greyListener;
    /**
     * Called from onDismiss, so it fires for closes caused by either button as well.
     */
    private DialogDismissListener dismissListener;

    public static TwoActionsDialogFragment newInstance(String title, String message, String blueButtonText,
                                                       ButtonClickListener blueListener, String greyButtonText,
                                                       ButtonClickListener greyListener) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("blueButtonText", blueButtonText);
        bundle.putString("greyButtonText", greyButtonText);
        TwoActionsDialogFragment fragment = new TwoActionsDialogFragment();
        fragment.setArguments(bundle);
        fragment.setBlueListener(blueListener);
        fragment.setGreyListener(greyListener);
        // The listeners are set on this object rather than in the Bundle, so they exist only for
        // this instance.
        return fragment;
    }

    public static TwoActionsDialogFragment newInstance(String title, String message, String blueButtonText,
                                                       ButtonClickListener blueListener, String greyButtonText,
                                                       ButtonClickListener greyListener,
                                                       DialogDismissListener dismissListener) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("blueButtonText", blueButtonText);
        bundle.putString("greyButtonText", greyButtonText);
        TwoActionsDialogFragment fragment = new TwoActionsDialogFragment();
        fragment.setArguments(bundle);
        fragment.setBlueListener(blueListener);
        fragment.setGreyListener(greyListener);
        // Same as the overload above, with a listener for dismissal added.
        fragment.setDismissListener(dismissListener);
        return fragment;
    }



    private void onGreyClicked(View view) {
        // Dismissal is requested before the listener runs; a null listener means the button only
        // closes the dialog.
        dismiss();
        if (greyListener != null) greyListener.onButtonClick(view);
    }

    private void setGreyListener(ButtonClickListener listener) {
        this.greyListener = listener;
    }

    private void setDismissListener(DialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private void onBlueClicked(View view) {
        dismiss();
        if (blueListener != null) blueListener.onButtonClick(view);
    }

    private void setBlueListener(ButtonClickListener listener) {
        this.blueListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog rebuilt from saved state has lost its listeners, so it closes rather than offer
        // buttons that do nothing.
        if (savedInstanceState != null) {
            dismiss();
        }
        if (getArguments() != null) {
            title = getArguments().getString("title");
            // Missing keys leave the texts null, and setText shows a null text as empty.
            message = getArguments().getString("message");
            blueButtonText = getArguments().getString("blueButtonText");
            greyButtonText = getArguments().getString("greyButtonText");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_title_with_two_actions, container);
        TextView textviewTitle = view.findViewById(R.id.tv_title);
        TextView textviewMessage = view.findViewById(R.id.tv_message);
        Button buttonBlue = view.findViewById(R.id.btn_blue);
        Button buttonGrey = view.findViewById(R.id.btn_grey);

        textviewTitle.setText(title);
        // TextUtils.isEmpty covers both null and "", so either one hides the title row.
        if (TextUtils.isEmpty(title))
            textviewTitle.setVisibility(View.GONE);
        textviewMessage.setText(message);
        buttonBlue.setText(blueButtonText);
        // Clicks go through onBlueClicked and onGreyClicked, so dismissal is requested before the
        // caller's listener runs.
        buttonBlue.setOnClickListener(view1 -> onBlueClicked(view1));
        buttonGrey.setText(greyButtonText);
        buttonGrey.setOnClickListener(view1 -> onGreyClicked(view1));

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Because setCancelable is never called here, a back-key cancel also ends in this method
        // and notifies the listener.
        if (dismissListener != null)
        dismissListener.onDialogDismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null) {
            // Taps outside the dialog do not close it, and the window has no title bar.
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }
}

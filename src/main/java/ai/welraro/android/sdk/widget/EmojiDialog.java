/*
 * A dialog fragment that shows an emoji, a title, an optional message and sub-message, a positive
 * button and an optional neutral button, all taken from its arguments. The getInstance factories
 * store the texts in the arguments bundle, and onCreateDialog reads them back to build an
 * AlertDialog around the inflated layout. onAttach takes the host context as the
 * ButtonClickListener, and both button listeners are given this fragment. show adds the fragment
 * through a transaction committed even after the host has saved its state.
 */
package ai.welraro.android.sdk.widget;

import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.LayoutIds;
import ai.welraro.android.sdk.common.StringUtils2;
import ai.welraro.android.sdk.internal.AnalyticUtils;
import ai.welraro.android.sdk.internal.StringUtils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

@Keep
public class EmojiDialog extends DialogFragment {
    private static final String ARGS_EMOJI_CODE = "args_emoji_code";
    private static final String ARGS_TITLE = "args_title";
    private static final String ARGS_MESSAGE = "args_message";
    private static final String ARGS_SUB_MESSAGE = "args_sub_message";
    private static final String ARGS_CTA_TEXT = "args_cta_text";
    private static final String ARGS_NEUTRAL_CTA_TEXT = "args_neutral_cta_text";
    /**
     * Stays null when the host does not implement ButtonClickListener.
     */
    ButtonClickListener clickListener;

    /**
     * Leaves out the neutral text, so onCreateDialog reads null and adds no neutral button.
     */
    public static EmojiDialog getInstance(
            String emojiCode, String title, String message, String subMessage, String ctaText) {
        EmojiDialog dialog = new EmojiDialog();
        Bundle args = new Bundle();
        args.putString(ARGS_EMOJI_CODE, emojiCode);
        args.putString(ARGS_TITLE, title);
        args.putString(ARGS_MESSAGE, message);
        args.putString(ARGS_SUB_MESSAGE, subMessage);
        args.putString(ARGS_CTA_TEXT, ctaText);
        dialog.setArguments(args);
        return dialog;
    }

    public static EmojiDialog getInstance(
            String emojiCode,
            String title,
            String message,
            String subMessage,
            String ctaText,
            String neutralCtaText) {
        EmojiDialog dialog = new EmojiDialog();
        Bundle args = new Bundle();
        args.putString(ARGS_EMOJI_CODE, emojiCode);
        args.putString(ARGS_TITLE, title);
        args.putString(ARGS_MESSAGE, message);
        args.putString(ARGS_SUB_MESSAGE, subMessage);
        args.putString(ARGS_CTA_TEXT, ctaText);
        args.putString(ARGS_NEUTRAL_CTA_TEXT, neutralCtaText);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface throws ClassCastException here; it is
            // logged, the dialog still attaches and clickListener keeps its previous value.
            clickListener = (ButtonClickListener) context;
        } catch (ClassCastException e) {
            AnalyticUtils.logException(e);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        View view = getActivity().getLayoutInflater().inflate(LayoutIds.welraro_dialog_emoji, null);
        TextView emojiCode = view.findViewById(IdRes.emoji_code_message);
        TextView title = view.findViewById(IdRes.emoji_dialog_title);
        TextView message = view.findViewById(IdRes.emoji_dialog_message);
        TextView subMessage = view.findViewById(IdRes.emoji_dialog_submessage);

        Bundle args = getArguments();
        String mEmojiCode = args.getString(ARGS_EMOJI_CODE);
        String mTitle = args.getString(ARGS_TITLE);
        String mMessage = args.getString(ARGS_MESSAGE);
        String mSubMessage = args.getString(ARGS_SUB_MESSAGE);
        String mCtaText = args.getString(ARGS_CTA_TEXT);
        String mNeutralCtaText = args.getString(ARGS_NEUTRAL_CTA_TEXT);

        // The emoji, message and sub-message go through fromHtml, so they may carry HTML markup;
        // the title is set as plain text.
        emojiCode.setText(StringUtils.fromHtml(mEmojiCode));
        title.setText(mTitle);

        // Only null keeps the message unset; an empty string still makes the view visible, with no
        // text.
        if (mMessage != null) {
            message.setVisibility(View.VISIBLE);
            message.setText(StringUtils.fromHtml(mMessage));
        }

        if (mSubMessage != null) {
            subMessage.setVisibility(View.VISIBLE);
            subMessage.setText(StringUtils.fromHtml(mSubMessage));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(view);
        // The positive button is added in every case, even when its text is null.
        builder.setPositiveButton(mCtaText, new PositiveClickListener(this));

        // Needs non-null and non-empty text, so an empty neutral text gives no button.
        if (StringUtils2.notNullNonEmpty(mNeutralCtaText))
            builder.setNeutralButton(mNeutralCtaText, new NeutralClickListener(this));

        return builder.create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        // Skips the state check that commit performs, so showing after onSaveInstanceState does
        // not throw; the dialog may then be lost when state is restored.
        transaction.commitAllowingStateLoss();
    }

    @Keep
    public interface ButtonClickListener {
        void onPositiveButtonClicked();

        void onNeutralButtonClicked();
    }
}

/*
 * Builds each row of the conversation list in code from the presenter's chat elements. It uses one
 * plain LinearLayout holder for every kind of row, clearing and refilling it on each bind. Chats
 * are split into taskbox, form and text rows. Quick replies, taskbox tasks and smart actions
 * become buttons whose clicks go back to the presenter or the activity.
 */
package ai.welraro.android.sdk.messaging;

import ai.welraro.android.sdk.R;
import ai.welraro.android.sdk.data.api.hsl.Actionable;
import ai.welraro.android.sdk.data.api.model.ChatElement;
import ai.welraro.android.sdk.data.api.model.QuickRepliesChat;
import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.data.local.models.ChatModel;
import ai.welraro.android.sdk.data.local.models.TaskModel;
import ai.welraro.android.sdk.messaging.viewholder.ParentViewHolder;

import ai.welraro.android.sdk.R;
import ai.welraro.android.sdk.form.FormLayout;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The conversation's rows, newest first: each chat's text (the user's on the right), the
 * taskbox's tasks, a form to fill in, a smart action's button, a quick-reply row's replies, separators and the typing indicator.
 */
class ChatAdapter extends RecyclerView.Adapter<ParentViewHolder> {

    private final MessagingActivity context;
    private final MessagingPresenter presenter;

    ChatAdapter(MessagingActivity context, MessagingPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the presenter's list, so that list must change only
        // together with the adapter's notify calls.
        return presenter.getChats().size();
    }

    @Override
    public ParentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No view type is used: every row starts as an empty LinearLayout and gets its content in
        // onBindViewHolder.
        return new ParentViewHolder(new LinearLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ParentViewHolder holder, int position) {
        LinearLayout row = holder.row;
        // Recycled holders still hold the previous row's views and orientation, and bindChat may
        // have set it vertical, so both are reset first.
        row.removeAllViews();
        row.setOrientation(LinearLayout.HORIZONTAL);
        ChatElement element = presenter.getChats().get(position);
        switch (element.getChatElementType()) {
            case ChatElement.TYPE_CHAT:
                bindChat(holder, (Chat) element);
                break;
            case ChatElement.TYPE_QUICK_REPLIES:
                List<Actionable> quickReplies = ((QuickRepliesChat) element).getQuickReplies();
                for (int i = 0; i < quickReplies.size(); i++) {
                    final int index = i;
                    // The presenter gets the reply's position in the list, not the Actionable
                    // itself, so it must read the same list.
                    addButton(row, quickReplies.get(i).getActionableText(), v -> presenter.onQuickReplySelected(index));
                }
                break;
            case ChatElement.TYPE_TYPING:
                addText(row, "…", Gravity.START);
                break;
            // Any other element type, such as a separator, becomes a full-width, 1px grey line.
            default:
                View line = new View(context);
                line.setBackgroundColor(0xFFBDBDBD);
                row.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void bindChat(ParentViewHolder holder, Chat chat) {
        LinearLayout row = holder.row;
        ChatModel chatModel = chat.getChatModel();
        if (chatModel.getType() == ChatModel.ChatType.TASKBOX) {
            row.setOrientation(LinearLayout.VERTICAL);
            // The task buttons are added whenever the presenter calls back, into the row this bind
            // received.
            presenter.onTaskBoxViewBounded((tasks, viaName) -> {
                for (TaskModel task : tasks) {
                    addButton(row, task.getMessage(), v -> presenter.sendTaskMessage(task));
                }
            });
            return;
        }
        if (chatModel.getType() == ChatModel.ChatType.FORM) {
            // Inflated without attaching, then added with explicit full-width parameters.
            FormLayout form = (FormLayout) LayoutInflater.from(context).inflate(R.layout.welraro_item_form, row, false);
            form.setChatModel(chatModel);
            form.setMessagingView(context);
            form.setOnSendListener(context);
            form.setParentViewHolder(holder);
            // The activity's stored form values are handed in before the form is loaded, so
            // getFormById can use them.
            form.setSearchResult(context.formValues);
            form.getFormById(chatModel.getFormId(), true);
            row.addView(form, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return;
        }
        // The user's own messages are placed at the end side, everyone else's at the start.
        addText(row, chat.getDisplayText(), chatModel.fromUser() ? Gravity.END : Gravity.START);
        // Only other senders' messages with a body are checked for an action; the user's never get
        // a button.
        String action = chatModel.fromUser() || chatModel.getBody() == null ? null : SmartActionsHelper.getActionType(chatModel.getBody());
        if (action != null) {
            // A business's message may carry a smart action ("{call}{number}"): a button under its text.
            row.setOrientation(LinearLayout.VERTICAL);
            addButton(row, SmartActionsHelper.getActionLabel(action, chatModel.getBody()),
                    v -> context.onNonHslSmartActionClicked(chat, action, chat.getNonHslSmartActionParams()));
        }
    }

    private void addText(LinearLayout row, String text, int gravity) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(gravity);
        row.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addButton(LinearLayout row, String text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(listener);
        row.addView(button);
    }
}

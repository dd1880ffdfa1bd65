package ai.welraro.android.sdk.messaging;

import ai.welraro.android.sdk.data.api.hsl.Actionable;
import ai.welraro.android.sdk.data.api.model.ChatElement;
import ai.welraro.android.sdk.data.api.model.QuickRepliesChat;
import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.data.local.models.ChatModel;
import ai.welraro.android.sdk.data.local.models.TaskModel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The conversation's rows, newest first: each chat's text (the user's on the right), the
 * taskbox's tasks, a quick-reply row's replies, separators and the typing indicator.
 */
class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.RowHolder> {

    private final Context context;
    private final MessagingPresenter presenter;

    ChatAdapter(Context context, MessagingPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        return presenter.getChats().size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(new LinearLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        LinearLayout row = holder.row;
        row.removeAllViews();
        row.setOrientation(LinearLayout.HORIZONTAL);
        ChatElement element = presenter.getChats().get(position);
        switch (element.getChatElementType()) {
            case ChatElement.TYPE_CHAT:
                bindChat(row, (Chat) element);
                break;
            case ChatElement.TYPE_QUICK_REPLIES:
                List<Actionable> quickReplies = ((QuickRepliesChat) element).getQuickReplies();
                for (int i = 0; i < quickReplies.size(); i++) {
                    final int index = i;
                    addButton(row, quickReplies.get(i).getActionableText(), v -> presenter.onQuickReplySelected(index));
                }
                break;
            case ChatElement.TYPE_TYPING:
                addText(row, "…", Gravity.START);
                break;
            default:
                View line = new View(context);
                line.setBackgroundColor(0xFFBDBDBD);
                row.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void bindChat(LinearLayout row, Chat chat) {
        ChatModel chatModel = chat.getChatModel();
        if (chatModel.getType() == ChatModel.ChatType.TASKBOX) {
            row.setOrientation(LinearLayout.VERTICAL);
            presenter.onTaskBoxViewBounded((tasks, viaName) -> {
                for (TaskModel task : tasks) {
                    addButton(row, task.getMessage(), v -> presenter.sendTaskMessage(task));
                }
            });
            return;
        }
        addText(row, chat.getDisplayText(), chatModel.fromUser() ? Gravity.END : Gravity.START);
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

    static class RowHolder extends RecyclerView.ViewHolder {

        final LinearLayout row;

        RowHolder(LinearLayout row) {
            super(row);
            this.row = row;
            int padding = (int) (8 * row.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}

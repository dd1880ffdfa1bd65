/*
 * Shows a business's agent profile in one fragment container and takes the user through a rating
 * flow that ends in a feedback submission. onCreate reads the business id, the optional chat and
 * the source from the intent, then shows the details fragment. Fragments call the package-private
 * methods: setRating swaps in the next screen, and showThankYou sends a reason. submitFeedback
 * posts the rating to the API, stores a local feedback-given chat and sets feedbackSent. If a
 * rating was chosen but nothing was sent yet, onStop submits it with no text.
 */
package ai.welraro.android.sdk.feedback;

import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.LayoutIds;
import ai.welraro.android.sdk.SdkBaseActivity;
import ai.welraro.android.sdk.data.api.WelraroApiService;
import ai.welraro.android.sdk.data.local.DataHelper;
import ai.welraro.android.sdk.data.local.db.ChatStore;
import ai.welraro.android.sdk.data.local.models.Business;
import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.data.local.models.ChatModel;
import ai.welraro.android.sdk.internal.PrefUtils;
import ai.welraro.android.sdk.messaging.SmartActionsHelper;
import ai.welraro.android.sdk.common.ApiServiceFactory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonObject;

public class AgentDetailsActivity extends SdkBaseActivity {

    /**
     * Opens the profile without a chat, so chatModel stays null and removeFeedbackMarker does
     * nothing.
     */
    public static void start(Context context, int businessId) {
        Intent intent = new Intent(context, AgentDetailsActivity.class);
        intent.putExtra("intent_extra_key_business_id", businessId);
        intent.putExtra("intent_extra_source", "Assistant_Profile");
        context.startActivity(intent);
    }

    /**
     * Zero means no rating has been chosen yet; onStop relies on this to skip submission.
     */
    int rating = 0;
    FrameLayout container;
    FragmentManager fragmentManager;
    boolean feedbackSent = false;
    ChatModel chatModel;
    Business business;
    Float agentRating;
    private String source;

    /**
     * Also passes the chat so removeFeedbackMarker can edit it later; chat must be non-null
     * because its business id is read here.
     */
    public static void startWithChat(Context context, ChatModel chat, String source) {
        Intent intent = new Intent(context, AgentDetailsActivity.class);
        intent.putExtra("intent_extra_key_business_id", chat.getBusinessId());
        intent.putExtra("intent_extra_source", source);
        intent.putExtra("intent_key_extra_chat", chat);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldReturnFromOnCreate()) return;
        setContentView(LayoutIds.welraro_activity_agent_details);
        Intent intent = getIntent();
        source = intent.getStringExtra("intent_extra_source");
        // Neither start method puts this extra, so it reads 0 when launched through them.
        agentRating = intent.getFloatExtra("agentRating", 0);
        // A missing extra gives the id -1.
        business = DataHelper.getBusiness(intent.getIntExtra("intent_extra_key_business_id", -1));
        chatModel = intent.getParcelableExtra("intent_key_extra_chat");

        container = (FrameLayout) findViewById(IdRes.fragment);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
        fragTransaction.replace(IdRes.fragment, AgentDetailsFragment.newInstance(business.getName()));
        fragTransaction.commit();
    }

    /**
     * Picks the next screen from the score. For example, 5 shows ReasonFragment the first time (or
     * ThankYouFragment if already rated) and submits at once with no text. 3 shows RatingFragment,
     * and 1 or 2 shows LowRatingFragment; in those cases submission waits for showThankYou or
     * onStop.
     */
    void setRating(int rating) {
        this.rating = rating;

        FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
        if (this.rating > 3) {
            if (!PrefUtils.hasRated(this)) {
                fragTransaction.replace(IdRes.fragment, new ReasonFragment());
            } else {
                fragTransaction.replace(IdRes.fragment, new ThankYouFragment());
            }
            submitFeedback(null);
        } else if (this.rating == 3) {
            fragTransaction.replace(IdRes.fragment, new RatingFragment());
        } else {
            fragTransaction.replace(IdRes.fragment, new LowRatingFragment());
        }

        fragTransaction.commit();
    }

    /**
     * Shows the done screen and sends the user's reason text as the feedback body.
     */
    void showThankYou(String reason) {
        FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
        fragTransaction.replace(IdRes.fragment, new FeedbackDoneFragment());
        fragTransaction.commit();
        submitFeedback(reason);
    }

    private void submitFeedback(final String body) {
        // The query counts as resolved for ratings of 3 or more. For example, 3 gives true and 2
        // gives false.
        boolean reason = rating >= 3;

        JsonObject request = new JsonObject();
        request.addProperty("business_id", business.getId());
        request.addProperty("user_id", PrefUtils.getUserId(this));
        request.addProperty("query_resolved", reason);
        request.addProperty("query_rating", rating);
        String bodyString = body;
        request.addProperty("feedback", bodyString);
        ApiServiceFactory.create(WelraroApiService.class)
                .submitAgentFeedback(request)
                .enqueue(new FeedbackCallback(this));

        // Records locally that feedback was given by adding a user message that is already marked
        // sent.
        ChatModel chatModel = ChatModel.createForUserMsg("{feedbackgiven}", ChatModel.ChatType.FEEDBACK_GIVEN, business.getName(), business.getViaName(), business.getId());
        chatModel.setMessageStatus(ChatModel.MessageStatus.SENT);
        ChatStore.getInstance().insertChat(new Chat(chatModel));

        feedbackSent = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Catches users who leave after rating but before any submission happened.
        if (rating > 0) {
            if (!feedbackSent) {
                submitFeedback(null);
            }
        }
    }

    /**
     * When the stored chat's first smart-action parameter is the feedback key, strips "{feedback}"
     * from its body, turns it into plain text and saves it under the same id.
     */
    void removeFeedbackMarker() {
        if (chatModel == null) {
            return;
        }

        if (SmartActionsHelper.getActionType(chatModel.getBody()) == null) {
            return;
        }

        String actionType = SmartActionsHelper.getFirstActionParam(chatModel.getBody());
        if (actionType.equals(SmartActionsHelper.Actions.FEEDBACK.key)) {
            String body = chatModel.getBody();
            chatModel.setBody(body.replace("{feedback}", ""));
            chatModel.setType(ChatModel.ChatType.TEXT);
            ChatStore.getInstance().updateChat(new Chat(chatModel), chatModel.getId());
        }
    }

}

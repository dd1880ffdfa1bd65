/*
 * Wraps a stored ChatModel and lazily derives values from it: a sub-type code, cleaned display
 * text, and the type and parameters of a non-HSL smart action. For HSL messages the constructor
 * parses the body once into a smart action model; for other messages that model stays null. Each
 * lazy getter caches its first result in a field, so later changes to the wrapped body are not
 * picked up.
 */
package ai.welraro.android.sdk.data.local.models;

import ai.welraro.android.sdk.WelraroCache;
import ai.welraro.android.sdk.common.JsonManager;
import ai.welraro.android.sdk.common.StringUtils2;
import ai.welraro.android.sdk.data.api.hsl.BaseSmartActionModel;
import ai.welraro.android.sdk.data.api.model.ChatElement;
import ai.welraro.android.sdk.internal.HslJsonParser;
import ai.welraro.android.sdk.messaging.SmartActionsHelper;

import android.os.Bundle;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class Chat extends ChatElement {

    String displayText;
    Bundle extraFromGcmPush;
    List<String> nonHslSmartActionParams;
    String nonHslSmartActionType;
    private int chatSubType = -1;
    ChatModel chatModel;
    BaseSmartActionModel smartActionModel;
    private boolean showTimestamp;

    /**
     * HSL bodies are parsed once here with the shared Gson instance. Timestamps start out enabled.
     */
    public Chat(ChatModel chatModel) {
        super(0);
        this.chatModel = chatModel;
        if (chatModel.isHsl()) {
            smartActionModel = HslJsonParser.parseSmartActionModel(JsonManager.getInstance().getGson(), chatModel.getBody());
        }
        showTimestamp = true;
    }

    /**
     * A null body yields an empty string; otherwise every match of the cached clean-action pattern
     * is removed.
     */
    private String cleanActions() {
        String body = chatModel.getBody();
        if (body == null) {
            return "";
        }
        return WelraroCache.INSTANCE.getCleanActionPattern().matcher(body).replaceAll("");
    }

    /**
     * Messages from the user map to fixed codes: image or card 4, emoticon 11, feedback given 8,
     * form 7, anything else 1. Messages from other senders go to decideSubTypeForBusinessMsg.
     */
    private int decideSubType() {
        if (chatModel.fromUser()) {
            if (chatModel.getType() == ChatModel.ChatType.IMAGE || chatModel.getType() == ChatModel.ChatType.CARD) {
                return 4;
            }
            if (chatModel.getType() == ChatModel.ChatType.EMOTICON) {
                return 11;
            }
            if (chatModel.getType() == ChatModel.ChatType.FEEDBACK_GIVEN) {
                return 8;
            }
            if (chatModel.getType() == ChatModel.ChatType.FORM) {
                return 7;
            }
            return 1;
        } else {
            return decideSubTypeForBusinessMsg();
        }
    }

    @Override
    public ChatModel getChatModel() {
        return chatModel;
    }

    public int getChatSubType() {
        // -1 marks the code as not yet computed, so decideSubType runs on the first call and its
        // result is reused after that.
        if (chatSubType == -1) {
            chatSubType = decideSubType();
        }
        return chatSubType;
    }

    public String getDisplayText() {
        // Trimming happens before %20 becomes a space, so " Pay%20now " turns into "Pay now" but
        // "%20hi" turns into " hi". HSL messages get no text here and return null unless
        // setDisplayText supplied one.
        if (displayText == null) {
            if (!chatModel.isHsl()) {
                displayText = cleanActions().trim().replaceAll("%20", " ");
            }
        }
        return displayText;
    }

    public Bundle getExtraFromGcmPush() {
        return extraFromGcmPush;
    }

    public List<String> getNonHslSmartActionParams() {
        if (nonHslSmartActionParams == null) {
            nonHslSmartActionParams = SmartActionsHelper.getActionParams(chatModel.getBody());
        }
        return nonHslSmartActionParams;
    }

    public String getNonHslSmartActionType() {
        if (nonHslSmartActionType == null) {
            nonHslSmartActionType = SmartActionsHelper.getFirstActionParam(chatModel.getBody());
            // toLowerCase without arguments uses the default locale.
            if (nonHslSmartActionType != null) {
                nonHslSmartActionType = nonHslSmartActionType.toLowerCase();
            }
        }
        return nonHslSmartActionType;
    }

    public BaseSmartActionModel getSmartActionModel() {
        return smartActionModel;
    }

    /**
     * This depends on smartActionModel being set, which happens only when the constructor saw an
     * HSL body.
     */
    public boolean isQrWithoutText() {
        return chatModel.getType() == ChatModel.ChatType.HSL_TEXT_QR
                && !StringUtils2.notNullNonEmpty(
                smartActionModel.getText());
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setExtraFromGcmPush(Bundle extra) {
        extraFromGcmPush = extra;
    }

    @Override
    public void setShowTimestamp(boolean timestamp) {
        showTimestamp = timestamp;
    }

    @Override
    public boolean shouldShowTimestamp() {
        return showTimestamp;
    }
}

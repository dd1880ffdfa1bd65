package ai.welraro.android.sdk.data.api.model;

import ai.welraro.android.sdk.data.api.hsl.BaseSmartActionModel;

import androidx.annotation.Keep;

/**
 * A smart action of type SYSTEM: a note from the SDK in the conversation.
 */
@Keep
public class SystemMessageModel extends BaseSmartActionModel<SystemMessageActionData> {
}

package ai.welraro.android.sdk.data.api.model;

import ai.welraro.android.sdk.data.api.hsl.BaseSmartActionModel;

import androidx.annotation.Keep;

/**
 * A smart action of type TEXT: text with quick replies.
 */
@Keep
public class TextModel extends BaseSmartActionModel<TextSmartActionData> {
}

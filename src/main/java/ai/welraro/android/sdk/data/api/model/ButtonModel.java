package ai.welraro.android.sdk.data.api.model;

import ai.welraro.android.sdk.data.api.hsl.BaseSmartActionModel;

import androidx.annotation.Keep;

/**
 * A smart action of type BUTTON: text with buttons (its actionables).
 */
@Keep
public class ButtonModel extends BaseSmartActionModel<TextSmartActionData> {
}

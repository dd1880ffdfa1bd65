package ai.welraro.android.sdk.data.api.model.silent;

import ai.welraro.android.sdk.data.api.hsl.BaseSmartActionModel;

import androidx.annotation.Keep;

/**
 * A smart action of type SILENT: actions the app runs without showing a message.
 */
@Keep
public class SilentModel extends BaseSmartActionModel<SilentData> {
}

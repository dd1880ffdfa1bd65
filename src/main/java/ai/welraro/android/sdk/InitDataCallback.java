package ai.welraro.android.sdk;

import androidx.annotation.Keep;

/**
 * Implemented by a host's Application that gives the SDK its own InitData when the SDK starts
 * itself (WelraroUtils.initWelraroSDK).
 */
@Keep
public interface InitDataCallback {

    InitData getClientSetupData();
}

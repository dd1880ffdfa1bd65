package ai.welraro.android.sdk.cab;

import ai.welraro.android.sdk.CabApi;

/**
 * Stand-in for the chat SDK's cab module, an outside module that is not in this tree and that
 * WelraroLib.init finds by this class and factory method's names. The SDK calls nothing on it.
 */
public final class CabApiFactory {

    private CabApiFactory() {
    }

    public static CabApi getCabApi() {
        return new CabApi() {
        };
    }
}

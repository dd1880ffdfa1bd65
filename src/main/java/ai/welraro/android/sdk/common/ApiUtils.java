package ai.welraro.android.sdk.common;

import ai.welraro.android.sdk.internal.PrefUtils;

/**
 * What the SDK's calls to its back end say about the user.
 */
public final class ApiUtils {

    private ApiUtils() {
    }

    /** The back end's id of the signed-up user, "" before sign-up. */
    public static String getUserIdentifier() {
        return PrefUtils.getUserId(JsonManager.getInstance().getContext());
    }
}

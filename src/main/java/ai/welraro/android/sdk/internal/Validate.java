/*
 * Guards SDK entry points: libInitialized throws a WelraroException with code 0 unless WelraroLib
 * reports it is initialized, and the class also exposes the static helpers inherited from
 * StringUtils2.
 */
package ai.welraro.android.sdk.internal;

import ai.welraro.android.sdk.WelraroException;
import ai.welraro.android.sdk.WelraroLib;
import ai.welraro.android.sdk.common.StringUtils2;

import androidx.annotation.Keep;

@Keep
public class Validate extends StringUtils2 {

    /**
     * Throws WelraroException with code 0 until WelraroLib reports it is initialized.
     */
    public static void libInitialized() {
        if (!WelraroLib.isInitialized()) {
            throw new WelraroException(0, "The library has not been initialized, make sure to" +
                    " call WelraroLib.init(Application) first.");
        }
    }
}

package ai.welraro.android.sdk.internal;

import androidx.core.content.FileProvider;

/**
 * FileProvider through which other apps are given access to files saved by the SDK.
 */
public class WelraroFileProvider extends FileProvider {
}
